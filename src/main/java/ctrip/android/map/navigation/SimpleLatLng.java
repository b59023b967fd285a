package ctrip.android.map.navigation;

/**
 * A latitude/longitude pair after conversion for a map app.
 */
class SimpleLatLng {
    private final double latitude;
    private final double longitude;

    SimpleLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    double getLatitude() {
        return latitude;
    }

    double getLongitude() {
        return longitude;
    }
}
