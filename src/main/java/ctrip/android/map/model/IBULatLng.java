/*
 * Immutable coordinate pair: both fields are final and set only in the constructor, with no range
 * checks.
 */
package ctrip.android.map.model;

/**
 * A latitude/longitude pair handed to a navigation app.
 */
public class IBULatLng {
    private final double latitude;
    private final double longitude;

    public IBULatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
