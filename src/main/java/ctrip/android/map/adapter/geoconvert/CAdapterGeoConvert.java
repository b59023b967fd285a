/*
 * Converts a point between WGS84, GCJ02 and BD09 by picking one ConvertCore routine for each pair.
 * When both systems are the same, it returns a new point with the same values.
 */
package ctrip.android.map.adapter.geoconvert;

import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

/**
 * Moves a point between WGS84, GCJ02 and BD09. An unknown system gives null.
 */
public class CAdapterGeoConvert {
    public static GeoPoint convertByGeoType(double latitude, double longitude, GeoType from, GeoType to) {
        // A null or UNKNOWN system on either side gives null, so callers must check the result.
        if (from == null || to == null || from == GeoType.UNKNOWN || to == GeoType.UNKNOWN) {
            return null;
        }
        if (from == to) {
            return new GeoPoint(latitude, longitude, to);
        }
        if (from == GeoType.WGS84) {
            return to == GeoType.GCJ02 ? ConvertCore.wgs84ToGcj02_net(latitude, longitude) : ConvertCore.wgs84ToBd09_net(latitude, longitude);
        }
        if (from == GeoType.GCJ02) {
            return to == GeoType.BD09 ? ConvertCore.gcj02ToBd09_net(latitude, longitude) : ConvertCore.gcj02ToWgs84_net(latitude, longitude);
        }
        // Any other source is handled as BD09: the result is GCJ02 if that was asked for,
        // otherwise WGS84.
        return to == GeoType.GCJ02 ? ConvertCore.bd09ToGcj02_net(latitude, longitude) : ConvertCore.bd09ToWgs84_net(latitude, longitude);
    }
}
