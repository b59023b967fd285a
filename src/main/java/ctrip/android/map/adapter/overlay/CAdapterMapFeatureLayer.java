/*
 * Wraps one CAdapterMapFeatureLayerOptions. Callers fill the options into the Builder and build()
 * passes them to a new layer.
 */
package ctrip.android.map.adapter.overlay;

public class CAdapterMapFeatureLayer {

    public static class Builder {
        /**
         * Passes the options reference as held, so repeated builds share one options object. If
         * setFeatureLayerOptions was never called, the options are null.
         */
        public CAdapterMapFeatureLayer build() {
            return new CAdapterMapFeatureLayer(mFeatureLayerOptions);
        }

        public Builder setFeatureLayerOptions(CAdapterMapFeatureLayerOptions featureLayerOptions) {
            mFeatureLayerOptions = featureLayerOptions;
            return this;
        }

        private CAdapterMapFeatureLayerOptions mFeatureLayerOptions;
    }

    private CAdapterMapFeatureLayerOptions featureLayerOptions;

    public CAdapterMapFeatureLayerOptions getFeatureLayerOptions() {
        return featureLayerOptions;
    }

    public CAdapterMapFeatureLayer(CAdapterMapFeatureLayerOptions featureLayerOptions) {
        this.featureLayerOptions = featureLayerOptions;
    }
}
