/*
 * Converts polyline overlays into the page's line model and sends them to the overlays manager in
 * one batch. It also holds the static colour and point helpers that the circle and polygon helpers
 * share. Overlays of other types and invalid lines are skipped. The returned list holds the sent
 * options in input order.
 */
package ctrip.android.map.adapter.google.overlay;

import android.graphics.Color;
import android.text.TextUtils;

import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapPolylineOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.overlay.CPolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the polylines out of the overlay options and draws them in one page call. A line needs an
 * identify and two points.
 */
class CAdapterGooglePolylineHelper {
    /**
     * Receives the batch that addPolylines builds.
     */
    private final CAdapterGoogleOverlaysManager mOverlaysManager;

    CAdapterGooglePolylineHelper(CAdapterGoogleOverlaysManager overlaysManager) {
        mOverlaysManager = overlaysManager;
    }

    /** "#RRGGBB" of an ARGB colour; the alpha goes in the opacity. */
    static String toWebColor(int color) {
        // The mask drops the alpha byte, and %06X pads to six hex digits. So 0x80FF8800 gives
        // "#FF8800" and 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    static double toOpacity(int color) {
        // Alpha 0 to 255 is divided by 255. So 0xFF gives 1.0, 0x80 gives about 0.502 and 0 gives
        // 0.0.
        return Color.alpha(color) / 255d;
    }

    /**
     * A null list gives an empty list. Order is kept, and a point whose conversion gives null is
     * added as null.
     */
    static List<CAdapterGoogleCoordinate> convertPoints(List<CAdapterMapCoordinate> points) {
        List<CAdapterGoogleCoordinate> list = new ArrayList<>();
        if (points != null) {
            for (CAdapterMapCoordinate point : points) {
                list.add(CAdapterGoogleCoordinate.convertGoogleCoordinate(point));
            }
        }
        return list;
    }

    /**
     * optionsList must not be null; it may mix overlay types, and only polylines are taken.
     */
    List<COverlayOptions> addPolylines(List<COverlayOptions> optionsList) {
        List<COverlayOptions> added = new ArrayList<>();
        List<CAdapterGoogleMapPolylineOptions> googleList = new ArrayList<>();
        for (COverlayOptions options : optionsList) {
            if (!(options instanceof CPolylineOptions)) {
                continue;
            }
            CPolylineOptions polylineOptions = (CPolylineOptions) options;
            // A blank identify, no points or a single point skips the line.
            if (TextUtils.isEmpty(polylineOptions.getIdentify()) || polylineOptions.getPoints() == null
                    || polylineOptions.getPoints().size() < 2) {
                continue;
            }
            CAdapterGoogleMapPolylineOptions line = new CAdapterGoogleMapPolylineOptions();
            line.identify = polylineOptions.getIdentify();
            line.points = convertPoints(polylineOptions.getPoints());
            line.strokeColor = toWebColor(polylineOptions.getStrokeColor());
            line.strokeOpacity = toOpacity(polylineOptions.getStrokeColor());
            line.strokeWeight = polylineOptions.getStrokeWeight();
            // The stroke style is passed through unchanged for the page to interpret.
            line.strokeStyle = polylineOptions.getStrokeStyle();
            line.zIndex = polylineOptions.getzIndex();
            googleList.add(line);
            added.add(options);
        }
        // Called even when no line qualified, so the manager may get an empty list.
        mOverlaysManager.addPolyLinesTopMap(googleList);
        return added;
    }
}
