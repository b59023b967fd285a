// Stand-in for the travel platform's location SDK: the coordinate system of a fix.
package ctrip.android.location;

public enum CTCoordinateType {
    UNKNOWN, WGS84, GCJ02, BD09LL
}
