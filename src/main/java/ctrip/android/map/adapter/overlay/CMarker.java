/*
 * Wraps a provider-specific marker of type T through COverlay, adding anchor values, a pixel size
 * and a click listener. Its Builder fills the options and the listener into a new instance; only
 * build stamps a generated identify onto the options.
 */
package ctrip.android.map.adapter.overlay;

import android.util.Size;

import ctrip.android.map.adapter.listener.OnAdapterMapMarkerClickListener;

public class CMarker<T> extends COverlay<T> {

    public static class Builder {
        private CMarkerOptions cMarkerOptions;
        private OnAdapterMapMarkerClickListener onMarkerClickListener;

        /**
         * The identify is written after construction, but onto the same options object the marker
         * holds, so the marker sees it. With null options this line throws NullPointerException.
         */
        public CMarker build() {
            CMarker customMarker = buildOnlyInternal();
            cMarkerOptions.setIdentify(OverlayUtil.createMarkerIdentify());
            return customMarker;

        }

        /**
         * Uses the no-argument constructor, so no provider marker object is attached here. Unlike
         * build, any identify already on the options is kept.
         */
        public CMarker buildOnlyInternal() {
            CMarker adapterMapMarker = new CMarker();
            CMarker.setMarkerClickListener(adapterMapMarker, this.onMarkerClickListener);
            adapterMapMarker.setOverlayOptions(this.cMarkerOptions);
            return adapterMapMarker;
        }

        public Builder setCMarkerOptions(CMarkerOptions markerOptions) {
            this.cMarkerOptions = markerOptions;
            return this;
        }

        public Builder setOnMarkerClick(OnAdapterMapMarkerClickListener onMarkerClick) {
            this.onMarkerClickListener = onMarkerClick;
            return this;
        }
    }

    /**
     * 覆盖物点击事件
     */
    private OnAdapterMapMarkerClickListener onMarkerClickListener;

    /**
     * Stored by reference, so later changes to the caller's array show through getAnchors.
     */
    private float[] anchors;

    private Size size;

    public float[] getAnchors() {
        return anchors;
    }

    /**
     * Delegates to COverlay.getOverlay(), which returns the object passed as marker in the
     * two-argument constructor.
     */
    public T getMarker() {
        return getOverlay();
    }

    public Size getSize() {
        return size;
    }

    public void setAnchors(float[] anchors) {
        this.anchors = anchors;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public CMarker(T marker, COverlayOptions COverlayOptions) {
        super(marker, COverlayOptions);
    }

    public CMarker() {
    }


    /**
     * 由内部设置
     */
    static void setMarkerClickListener(CMarker adapterMapMarker, OnAdapterMapMarkerClickListener onMarkerClickListener) {
        adapterMapMarker.onMarkerClickListener = onMarkerClickListener;
    }


}
