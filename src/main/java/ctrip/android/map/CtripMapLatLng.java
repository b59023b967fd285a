/*
 * Immutable map point: a latitude and longitude tagged with the GeoType they are expressed in.
 * Nothing here converts between systems.
 */
package ctrip.android.map;

import ctrip.geo.convert.GeoType;

/**
 * A point on a map with the coordinate system it is given in.
 */
public class CtripMapLatLng {
    private GeoType coordinateType;
    private double latitude;
    private double longitude;

    public CtripMapLatLng(GeoType coordinateType, double latitude, double longitude) {
        this.coordinateType = coordinateType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoType getCoordinateType() {
        return coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Prints the type's string followed by the pair, so a point at 31.2, 121.4 ends in
        // "(31.2,121.4)".
        return coordinateType + "(" + latitude + "," + longitude + ")";
    }
}
