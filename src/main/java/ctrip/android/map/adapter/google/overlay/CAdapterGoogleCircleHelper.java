/*
 * Converts circle overlays into the page's circle model and sends them to the overlays manager in
 * one batch. Non-circles and invalid circles are skipped without error. The returned list holds
 * only the options that were sent, in input order, so the caller can tell which overlays were
 * added.
 */
package ctrip.android.map.adapter.google.overlay;

import android.text.TextUtils;

import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapCircleOptions;
import ctrip.android.map.adapter.overlay.CCircleOptions;
import ctrip.android.map.adapter.overlay.COverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the circles out of the overlay options and draws them in one page call. A circle needs an
 * identify, a center and a positive radius.
 */
class CAdapterGoogleCircleHelper {
    /**
     * Receives the batch that addCircles builds.
     */
    private final CAdapterGoogleOverlaysManager mOverlaysManager;

    CAdapterGoogleCircleHelper(CAdapterGoogleOverlaysManager overlaysManager) {
        mOverlaysManager = overlaysManager;
    }

    /**
     * optionsList must not be null; it may mix overlay types, and only circles are taken.
     */
    List<COverlayOptions> addCircles(List<COverlayOptions> optionsList) {
        List<COverlayOptions> added = new ArrayList<>();
        List<CAdapterGoogleMapCircleOptions> googleList = new ArrayList<>();
        for (COverlayOptions options : optionsList) {
            if (!(options instanceof CCircleOptions)) {
                continue;
            }
            CCircleOptions circleOptions = (CCircleOptions) options;
            // A blank identify, a missing center or a radius of 0 or less skips the circle; for
            // example, radius 0 is never sent.
            if (TextUtils.isEmpty(circleOptions.getIdentify()) || circleOptions.getPoint() == null
                    || circleOptions.getRadius() <= 0) {
                continue;
            }
            CAdapterGoogleMapCircleOptions circle = new CAdapterGoogleMapCircleOptions();
            circle.identify = circleOptions.getIdentify();
            // The conversion may give null; the circle is still sent with a null center.
            circle.center = CAdapterGoogleCoordinate.convertGoogleCoordinate(circleOptions.getPoint());
            circle.radius = circleOptions.getRadius();
            // Each ARGB colour is split into a web colour and an opacity. For example, 0x80FF0000
            // gives "#FF0000" and about 0.502.
            circle.strokeColor = CAdapterGooglePolylineHelper.toWebColor(circleOptions.getStrokeColor());
            circle.strokeOpacity = CAdapterGooglePolylineHelper.toOpacity(circleOptions.getStrokeColor());
            circle.strokeWeight = circleOptions.getStrokeWeight();
            circle.fillColor = CAdapterGooglePolylineHelper.toWebColor(circleOptions.getFillColor());
            circle.fillOpacity = CAdapterGooglePolylineHelper.toOpacity(circleOptions.getFillColor());
            circle.zIndex = circleOptions.getzIndex();
            googleList.add(circle);
            added.add(options);
        }
        // Called even when no circle qualified, so the manager may get an empty list.
        mOverlaysManager.addCirclesTopMap(googleList);
        return added;
    }
}
