package ctrip.android.map.util;

import ctrip.android.map.model.IBULatLng;

public class GeoUtils {

    /**
     * A point inside the latitude and longitude ranges; 0,0 is what a missing coordinate reads as,
     * so it does not count.
     */
    public static boolean isValidLatLng(IBULatLng latLng) {
        if (latLng == null) {
            return false;
        }
        double lat = latLng.getLatitude();
        double lng = latLng.getLongitude();
        if (lat == 0 && lng == 0) {
            return false;
        }
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }
}
