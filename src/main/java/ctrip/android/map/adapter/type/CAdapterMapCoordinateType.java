package ctrip.android.map.adapter.type;

/**
 * The names of the coordinate systems a map coordinate may be given in.
 */
public class CAdapterMapCoordinateType {
    public static final String WGS84 = "WGS84";
    public static final String GCJ02 = "GCJ02";
    public static final String BD09 = "BD09";
}
