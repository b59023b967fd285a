/*
 * Holds a latitude and longitude in the system the Google map page uses. It converts them both
 * ways through the shared geo converters for the GOOGLE map type. convertGoogleCoordinate turns an
 * app coordinate into a page point, and convertCAdapterMapCoordinate turns a page point back into
 * an app coordinate.
 */
package ctrip.android.map.adapter.google.model;

import ctrip.android.map.adapter.geoconvert.CAdapterMapLatLngInputConvert;
import ctrip.android.map.adapter.geoconvert.CAdapterMapLatLngOutputConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapSimpleLatLng;
import ctrip.android.map.adapter.type.CAdapterMapType;

/**
 * A point as the Google map page takes and gives it: GCJ02 on the mainland, WGS84 elsewhere.
 */
public class CAdapterGoogleCoordinate {
    public double lat;
    public double lng;

    public CAdapterGoogleCoordinate() {
    }

    public CAdapterGoogleCoordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static CAdapterGoogleCoordinate convertGoogleCoordinate(CAdapterMapCoordinate coordinate) {
        CAdapterMapSimpleLatLng latLng = CAdapterMapLatLngInputConvert.convertToSimpleLatLngWithMapType(coordinate, CAdapterMapType.GOOGLE);
        // Returns null when the converter gives no result, so every caller must allow for a null
        // point.
        return latLng == null ? null : new CAdapterGoogleCoordinate(latLng.getLat(), latLng.getLng());
    }

    public CAdapterMapCoordinate convertCAdapterMapCoordinate() {
        return CAdapterMapLatLngOutputConvert.convertToCoordinateWithMapType(lat, lng, CAdapterMapType.GOOGLE);
    }
}
