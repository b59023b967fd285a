/*
 * Wraps a COverlayOptions in a map overlay whose concrete class is chosen from the options'
 * runtime type. CPolylineOptions, CPolygonOptions and CCircleOptions produce the matching
 * subclass; anything else gets the base class. The Builder optionally stamps a generated identify
 * on the options, and getIdentify reads it back.
 */
package ctrip.android.map.adapter.overlay;

public class CAdapterMapOverlay {

    public static class Builder {
        private COverlayOptions cOverlayOptions;

        /**
         * The instanceof checks pick the subclass. Null options fail all three and fall to the
         * base class. With needIdentify set, that case then throws NullPointerException on
         * setIdentify.
         */
        private CAdapterMapOverlay doBuild(boolean needIdentify) {
            CAdapterMapOverlay adapterMapOverlay;
            COverlayOptions cOverlayOptions1 = this.cOverlayOptions;
            if (cOverlayOptions1 instanceof CPolylineOptions) {
                adapterMapOverlay = new CAdapterMapPolyline((CPolylineOptions) this.cOverlayOptions);
                if (needIdentify) {
                    // The identify goes onto the shared options object, so the overlay and the
                    // caller's options see the same value.
                    adapterMapOverlay.cOverlayOptions.setIdentify(OverlayUtil.createPolylineIdentify());
                }
            } else if (cOverlayOptions1 instanceof CPolygonOptions) {
                adapterMapOverlay = new CAdapterMapPolygon((CPolygonOptions) this.cOverlayOptions);
                if (needIdentify) {
                    adapterMapOverlay.cOverlayOptions.setIdentify(OverlayUtil.createPolygonIdentify());
                }
            } else if (cOverlayOptions1 instanceof CCircleOptions) {
                adapterMapOverlay = new CAdapterMapCircle((CCircleOptions) this.cOverlayOptions);
                if (needIdentify) {
                    adapterMapOverlay.cOverlayOptions.setIdentify(OverlayUtil.createCircleIdentify());
                }
            } else {
                adapterMapOverlay = new CAdapterMapOverlay(cOverlayOptions1);
                if (needIdentify) {
                    // The fallback borrows the polyline identify generator, so plain overlays draw
                    // their identifiers from the same source as polylines.
                    adapterMapOverlay.cOverlayOptions.setIdentify(OverlayUtil.createPolylineIdentify());
                }
            }
            return adapterMapOverlay;
        }

        /**
         * 创建MapOverlay实例,并自动为Overlay生成identify
         */
        public CAdapterMapOverlay build() {
            return this.doBuild(true);
        }

        /**
         * 创建MapOverlay实例,不生成identify
         */
        CAdapterMapOverlay buildOnlyInternal() {
            // Keeps any identify already on the options.
            return this.doBuild(false);
        }

        public Builder setOverlayOptions(COverlayOptions overlayOptions) {
            this.cOverlayOptions = overlayOptions;
            return this;
        }
    }

    private final COverlayOptions cOverlayOptions;

    /**
     * 内部
     */
    CAdapterMapOverlay(COverlayOptions cOverlayOptions) {
        this.cOverlayOptions = cOverlayOptions;
    }

    public COverlayOptions getOverlayOptions() {
        return cOverlayOptions;
    }

    /**
     * Null when the options are null or carry no identify.
     */
    public String getIdentify() {
        return cOverlayOptions != null ? cOverlayOptions.getIdentify() : null;
    }
}
