/*
 * Builds overlay identifiers and wraps option objects for overlays. Each identify method prefixes
 * a random UUID with the overlay kind, so ids differ between calls with overwhelming likelihood.
 */
package ctrip.android.map.adapter.overlay;

import ctrip.android.map.adapter.listener.OnAdapterMapMarkerClickListener;

import java.util.UUID;

public class OverlayUtil {

    static String createCircleIdentify() {
        return "circle_" + UUID.randomUUID();
    }

    /**
     * Wraps the options and click listener in a marker through the builder's buildOnlyInternal
     * path instead of a public build step.
     */
    public static CAdapterMapMarker createMarkerFroCRN(CMarkerOptions markerOptions, OnAdapterMapMarkerClickListener listener) {
        return new CAdapterMapMarker.Builder().setMarkerOptions(markerOptions).setOnMarkerClick(listener).buildOnlyInternal();
    }

    static String createMarkerIdentify() {
        return "marker_" + UUID.randomUUID();
    }

    /**
     * Same builder path as the marker factory, but overlays carry no click listener.
     */
    public static CAdapterMapOverlay createOverlayFroCRN(COverlayOptions overlayOptions) {
        return new CAdapterMapOverlay.Builder().setOverlayOptions(overlayOptions).buildOnlyInternal();
    }

    static String createPolygonIdentify() {
        return "polygon_" + UUID.randomUUID();
    }

    static String createPolylineIdentify() {
        return "polyline_" + UUID.randomUUID();
    }

}
