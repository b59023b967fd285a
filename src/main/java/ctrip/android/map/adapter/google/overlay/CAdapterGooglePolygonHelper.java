/*
 * Converts polygon overlays into the page's polygon model and sends them to the overlays manager
 * in one batch, reusing the colour and point helpers of CAdapterGooglePolylineHelper. Overlays of
 * other types and invalid polygons are skipped. The returned list holds the sent options in input
 * order.
 */
package ctrip.android.map.adapter.google.overlay;

import android.text.TextUtils;

import ctrip.android.map.adapter.google.model.CAdapterGoogleMapPolygonOptions;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.overlay.CPolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the polygons out of the overlay options and draws them in one page call. A polygon needs
 * an identify and three points.
 */
class CAdapterGooglePolygonHelper {
    /**
     * Receives the batch that addPolygons builds.
     */
    private final CAdapterGoogleOverlaysManager mOverlaysManager;

    CAdapterGooglePolygonHelper(CAdapterGoogleOverlaysManager overlaysManager) {
        mOverlaysManager = overlaysManager;
    }

    /**
     * optionsList must not be null; it may mix overlay types, and only polygons are taken.
     */
    List<COverlayOptions> addPolygons(List<COverlayOptions> optionsList) {
        List<COverlayOptions> added = new ArrayList<>();
        List<CAdapterGoogleMapPolygonOptions> googleList = new ArrayList<>();
        for (COverlayOptions options : optionsList) {
            if (!(options instanceof CPolygonOptions)) {
                continue;
            }
            CPolygonOptions polygonOptions = (CPolygonOptions) options;
            // A blank identify, no points or fewer than three points skips the polygon; a
            // two-point polygon is never sent.
            if (TextUtils.isEmpty(polygonOptions.getIdentify()) || polygonOptions.getPoints() == null
                    || polygonOptions.getPoints().size() < 3) {
                continue;
            }
            CAdapterGoogleMapPolygonOptions polygon = new CAdapterGoogleMapPolygonOptions();
            polygon.identify = polygonOptions.getIdentify();
            // Points keep their order, and a point whose conversion fails becomes a null entry.
            polygon.points = CAdapterGooglePolylineHelper.convertPoints(polygonOptions.getPoints());
            // Stroke and fill each split their ARGB colour into a web colour and a separate
            // opacity.
            polygon.strokeColor = CAdapterGooglePolylineHelper.toWebColor(polygonOptions.getStrokeColor());
            polygon.strokeOpacity = CAdapterGooglePolylineHelper.toOpacity(polygonOptions.getStrokeColor());
            polygon.strokeWeight = polygonOptions.getStrokeWeight();
            polygon.fillColor = CAdapterGooglePolylineHelper.toWebColor(polygonOptions.getFillColor());
            polygon.fillOpacity = CAdapterGooglePolylineHelper.toOpacity(polygonOptions.getFillColor());
            polygon.zIndex = polygonOptions.getzIndex();
            googleList.add(polygon);
            added.add(options);
        }
        // Called even when no polygon qualified, so the manager may get an empty list.
        mOverlaysManager.addPolygonsTopMap(googleList);
        return added;
    }
}
