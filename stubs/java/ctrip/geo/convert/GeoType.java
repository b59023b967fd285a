// Stand-in for the travel platform's geo-convert library: the coordinate systems a point can be in.
package ctrip.geo.convert;

public enum GeoType {
    UNKNOWN, WGS84, GCJ02, BD09;

    public String getName() {
        return name();
    }
}
