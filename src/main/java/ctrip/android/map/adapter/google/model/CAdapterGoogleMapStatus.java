/*
 * Carries the map state the page reports and converts it to the app's CAdapterMapStatus, mapping
 * the center and both corners back from Google coordinates. isMapStatusValueEquals compares two
 * reports by center and zoom only.
 */
package ctrip.android.map.adapter.google.model;

import ctrip.android.map.adapter.model.CAdapterMapBounds;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.type.CAdapterMapType;

/**
 * The map status the page reports: center, zoom on Google's scale and the visible bounds.
 */
public class CAdapterGoogleMapStatus {
    public CAdapterGoogleCoordinate center;
    public float zoom;
    public CAdapterGoogleCoordinate northeast;
    public CAdapterGoogleCoordinate southwest;

    public CAdapterMapStatus convertCMapStatus(boolean isRealZoom) {
        CAdapterMapStatus status = new CAdapterMapStatus();
        status.setMapType(CAdapterMapType.GOOGLE.getValue());
        // The center is converted only when it is reported. When isRealZoom is false, the zoom
        // below is shifted up by one, so page zoom 14 becomes 15. A negative zoom passes through
        // unchanged.
        if (center != null) {
            status.setCenter(center.convertCAdapterMapCoordinate());
        }
        // The inverse of CAdapterMapUnifyUtil.convertInputGoogleMapZoom.
        status.setZoom(isRealZoom || zoom < 0 ? zoom : zoom + 1);
        // Bounds are set only when both corners are present, so half a bounds report gives no
        // bounds.
        if (northeast != null && southwest != null) {
            status.setBounds(new CAdapterMapBounds(northeast.convertCAdapterMapCoordinate(), southwest.convertCAdapterMapCoordinate()));
        }
        return status;
    }

    public static boolean isMapStatusValueEquals(CAdapterGoogleMapStatus a, CAdapterGoogleMapStatus b) {
        // A missing report or center counts as unequal. Bounds are ignored, and exact float and
        // double equality is used, so any tiny drift counts as a difference.
        if (a == null || b == null || a.center == null || b.center == null) {
            return false;
        }
        return a.zoom == b.zoom && a.center.lat == b.center.lat && a.center.lng == b.center.lng;
    }
}
