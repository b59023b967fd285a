/*
 * Implements the Google-map hooks of the compliance manager. It draws border polylines through the
 * overlays manager and toggles their visibility by id. It also places invisible, POI-colliding
 * markers at positions taken from the base class's getMakersPosition. Both managers are passed in
 * by the owner, and every drawing call is delegated to them.
 */
package ctrip.android.map.adapter.google;

import android.graphics.Bitmap;
import android.graphics.Color;

import ctrip.android.map.adapter.compliance.CAdapterComplianceDataModel;
import ctrip.android.map.adapter.compliance.CAdapterMapComplianceManager;
import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapPolylineOptions;
import ctrip.android.map.adapter.google.overlay.CAdapterGoogleMarkersManager;
import ctrip.android.map.adapter.google.overlay.CAdapterGoogleOverlaysManager;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CMarkerDirection;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.type.CAdapterMapType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class CAdapterGoogleMapComplianceManager extends CAdapterMapComplianceManager {

    /**
     * Receives border polylines and their visibility changes; supplied by the constructor's
     * caller.
     */
    private final CAdapterGoogleOverlaysManager mOverlaysManager;
    /**
     * Receives the invisible collision markers built by addPoiCollidedMakers.
     */
    private final CAdapterGoogleMarkersManager mMarkersManager;

    CAdapterGoogleMapComplianceManager(CAdapterGoogleOverlaysManager overlaysManager,
                                       CAdapterGoogleMarkersManager markersManager) {
        mOverlaysManager = overlaysManager;
        mMarkersManager = markersManager;
    }

    /**
     * Copies each lat/lng pair one to one, keeping order; the caller must pass a non-null list.
     */
    private List<CAdapterGoogleCoordinate> convertGoogleCoordinate(List<CAdapterComplianceDataModel.SimpleLatLng> latLngs) {
        List<CAdapterGoogleCoordinate> res = new ArrayList<>();
        for (CAdapterComplianceDataModel.SimpleLatLng latLng : latLngs) {
            res.add(new CAdapterGoogleCoordinate(latLng.lat, latLng.lng));
        }
        return res;
    }

    /**
     * The icon is a 1x1 fully transparent ARGB bitmap, so the marker is invisible but still takes
     * part in POI collision, centred on its coordinate at zIndex 1. Each marker gets a random
     * "marker_" + UUID identifier, so repeated calls do not reuse ids.
     */
    private CMarkerOptions createMarkerOptions(CAdapterMapCoordinate coordinate) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        CMarkerOptions options = new CMarkerOptions();
        options.setIdentify("marker_" + UUID.randomUUID());
        options.setzIndex(1);
        options.setPoiCollided(true);
        options.setMarkerIcon(bitmap);
        options.setCoordinate(coordinate);
        options.setDirection(CMarkerDirection.CENTER);
        return options;
    }

    @Override
    protected String drawNKBorderLine(List<CAdapterComplianceDataModel.SimpleLatLng> path) {
        // A null or empty path draws nothing and returns null. Otherwise one black polyline of
        // weight 1 at zIndex 0 is added, and its generated "BorderLine_" id is returned. The
        // caller then uses that id with setPolyLineVisibleById.
        if (path != null && path.size() > 0) {
            String id = "BorderLine_" + UUID.randomUUID();
            List<CAdapterGoogleMapPolylineOptions> list = new ArrayList<>();
            CAdapterGoogleMapPolylineOptions polylineOptions = new CAdapterGoogleMapPolylineOptions();
            polylineOptions.identify = id;
            polylineOptions.points = convertGoogleCoordinate(path);
            polylineOptions.strokeColor = "#000000";
            polylineOptions.strokeWeight = 1;
            polylineOptions.zIndex = 0;
            list.add(polylineOptions);
            mOverlaysManager.addPolyLinesTopMap(list);
            return id;
        }
        return null;
    }

    @Override
    protected void setPolyLineVisibleById(String lineID, boolean visible) {
        mOverlaysManager.setPolyLineVisibleById(lineID, visible);
    }

    @Override
    protected CAdapterMapType getMapType() {
        return CAdapterMapType.GOOGLE;
    }

    /**
     * Returns without adding anything when the base class has no positions for identity. Otherwise
     * one marker per coordinate is built and all of them are added in a single addMarkers call.
     */
    public void addPoiCollidedMakers(String identity) {
        List<CAdapterMapCoordinate> coordinate = getMakersPosition(identity);
        if (coordinate == null || coordinate.size() == 0) {
            return;
        }
        List<CMarkerOptions> list = new ArrayList<>();
        for (CAdapterMapCoordinate c : coordinate) {
            CMarkerOptions options = createMarkerOptions(c);
            list.add(options);
        }
        mMarkersManager.addMarkers(list);
    }
}
