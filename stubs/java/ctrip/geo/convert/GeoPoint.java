// Stand-in for the travel platform's geo-convert library: a point and the coordinate system it is in.
package ctrip.geo.convert;

public class GeoPoint {
    public double latitude;
    public double longitude;
    public GeoType geoType;

    public GeoPoint(double latitude, double longitude, GeoType geoType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoType = geoType;
    }
}
