/*
 * Mutable latitude/longitude holder that checks no ranges, so any double, NaN included, is stored
 * as given; the empty constructor leaves both at 0.0.
 */
package ctrip.android.map.adapter.model;

/**
 * A latitude/longitude pair with no coordinate system attached.
 */
public class CAdapterMapSimpleLatLng {
    private double lat;
    private double lng;

    public CAdapterMapSimpleLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public CAdapterMapSimpleLatLng() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
