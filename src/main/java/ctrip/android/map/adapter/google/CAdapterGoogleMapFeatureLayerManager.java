/*
 * Forwards requests to add or remove feature layers to the Google map web view, converting each
 * layer to its options object first. A null list is dropped silently. An empty list is still
 * forwarded as an empty options list.
 */
package ctrip.android.map.adapter.google;

import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayer;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayerOptions;

import java.util.ArrayList;
import java.util.List;

public class CAdapterGoogleMapFeatureLayerManager {
    private final CAdapterGoogleMapWebView mView;

    CAdapterGoogleMapFeatureLayerManager(CAdapterGoogleMapWebView webView) {
        mView = webView;
    }


    /**
     * Returns null only for null input, which both callers treat as "do nothing". Elements are
     * mapped in order, and a null element would throw.
     */
    private List<CAdapterMapFeatureLayerOptions> getOptionsListFromFeatureLayers(List<CAdapterMapFeatureLayer> layers) {
        if (layers != null) {
            List<CAdapterMapFeatureLayerOptions> optionsList = new ArrayList<>();
            for (CAdapterMapFeatureLayer layer : layers) {
                optionsList.add(layer.getFeatureLayerOptions());
            }
            return optionsList;
        }
        return null;
    }

    /**
     * The same conversion is used for removal, so the web view receives options objects rather
     * than the layers themselves.
     */
    void addFeatureLayers(List<CAdapterMapFeatureLayer> layers) {
        List<CAdapterMapFeatureLayerOptions> optionsListFromFeatureLayers = getOptionsListFromFeatureLayers(layers);
        if (optionsListFromFeatureLayers == null) {
            return;
        }
        mView.addFeatureLayers(optionsListFromFeatureLayers);
    }

    void removeFeatureLayers(List<CAdapterMapFeatureLayer> layers) {
        List<CAdapterMapFeatureLayerOptions> optionsListFromFeatureLayers = getOptionsListFromFeatureLayers(layers);
        if (optionsListFromFeatureLayers == null) {
            return;
        }
        mView.removeFeatureLayers(optionsListFromFeatureLayers);
    }


}
