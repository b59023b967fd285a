/*
 * Converts latitude/longitude pairs between the WGS-84, GCJ-02 and BD-09 coordinate systems with
 * closed-form formulas. The WGS-84/GCJ-02 pair shares one offset model: transformLat and
 * transformLng are evaluated relative to the point (35, 105) and scaled into degrees by
 * latitude-dependent factors. The BD-09/GCJ-02 pair instead applies a small polar radius and angle
 * correction around fixed shifts. Conversions between BD-09 and WGS-84 chain through GCJ-02, and
 * no method checks whether the point lies in any region, so callers decide when to convert.
 */
package ctrip.android.map.navigation;

class GeoConvertCore {
    private static final double EARTH_RADIUS = 6378245.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;
    private static final double pi = 3.141592653589793;
    private static final double x_pi = 52.35987755982988;

    GeoConvertCore() {
    }

    /**
     * Removes the BD-09 shift: it subtracts 0.0065 from longitude and 0.006 from latitude, then
     * shrinks the radius and rotates the angle by small sine and cosine corrections. Because x
     * holds longitude and y latitude, latitude comes from z·sin(theta) and longitude from
     * z·cos(theta).
     */
    static SimpleLatLng bd09ToGcj02_net(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065d;
        double y = bd_lat - 0.006d;
        double z = Math.sqrt((x * x) + (y * y)) - (Math.sin(52.35987755982988d * y) * 2.0E-5d);
        double theta = Math.atan2(y, x) - (Math.cos(52.35987755982988d * x) * 3.0E-6d);
        return new SimpleLatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * Two-step conversion through GCJ-02, so it carries the approximation of gcj02ToWgs84_net.
     */
    static SimpleLatLng bd09ToWgs84_net(double bd_lat, double bd_lon) {
        SimpleLatLng gcjLatLng = bd09ToGcj02_net(bd_lat, bd_lon);
        return gcj02ToWgs84_net(gcjLatLng.getLatitude(), gcjLatLng.getLongitude());
    }

    /**
     * Mirror of bd09ToGcj02_net: the corrections are added instead of subtracted, and the
     * 0.006/0.0065 shift is applied after the rotation rather than before it, so a round trip
     * lands close to, but not exactly on, the start point.
     */
    static SimpleLatLng gcj02ToBd09_net(double gg_lat, double gg_lon) {
        double z = Math.sqrt((gg_lon * gg_lon) + (gg_lat * gg_lat)) + (Math.sin(52.35987755982988d * gg_lat) * 2.0E-5d);
        double theta = Math.atan2(gg_lat, gg_lon) + (Math.cos(52.35987755982988d * gg_lon) * 3.0E-6d);
        return new SimpleLatLng((z * Math.sin(theta)) + 0.006d, (z * Math.cos(theta)) + 0.0065d);
    }

    static SimpleLatLng gcj02ToWgs84_net(double gcjLat, double gcjLon) {
        double x = gcjLon - 105.0d;
        double y = gcjLat - 35.0d;
        double dLat = transformLat(x, y);
        double dLon = transformLng(x, y);
        // Same scaling as wgs84ToGcj02_net: the latitude offset is divided by a factor that varies
        // with sin²(lat), and the longitude offset also by cos(lat), turning the transform output
        // into degrees.
        double radLat = (gcjLat / 180.0d) * 3.141592653589793d;
        double magic = Math.sin(radLat);
        double magic2 = 1.0d - (0.00669342162296594323d * magic * magic);
        double sqrtMagic = Math.sqrt(magic2);
        // The return computes 2·g − (g + offset), which equals g − offset, so the forward offset
        // is simply subtracted.
        double lonOffset = (dLon * 180.0d) / ((6378245.0d / sqrtMagic) * Math.cos(radLat) * 3.141592653589793d);
        // Approximates the inverse by subtracting the offset computed at the GCJ-02 point
        return new SimpleLatLng((gcjLat * 2.0d) - (gcjLat + (dLat * 180.0d) / ((6335552.717000426d / (magic2 * sqrtMagic)) * 3.141592653589793d)),
                (gcjLon * 2.0d) - (gcjLon + lonOffset));
    }

    /**
     * Latitude offset model built from polynomial terms in x (longitude − 105) and y (latitude −
     * 35) plus sine harmonics in both; sqrt(|x|) keeps it defined west of 105. Callers divide the
     * result by a radius factor to get degrees.
     */
    static double transformLat(double x, double y) {
        return ((((((((x * 2.0d) - 100.0d) + (y * 3.0d)) + (y * 0.2d * y)) + (0.1d * x * y)) + (0.2d * Math.sqrt(Math.abs(x)))) + ((((20.0d * Math.sin((6.0d * x) * 3.141592653589793d)) + (20.0d * Math.sin((x * 2.0d) * 3.141592653589793d))) * 2.0d) / 3.0d)) + ((((20.0d * Math.sin(3.141592653589793d * y)) + (40.0d * Math.sin((y / 3.0d) * 3.141592653589793d))) * 2.0d) / 3.0d)) + ((((160.0d * Math.sin(3.141592653589793d * (y / 12.0d))) + (320.0d * Math.sin((3.141592653589793d * y) / 30.0d))) * 2.0d) / 3.0d);
    }

    /**
     * Longitude counterpart of transformLat; unlike it, every sine harmonic here depends only on
     * x.
     */
    static double transformLng(double x, double y) {
        return (((((((x + 300.0d) + (y * 2.0d)) + (0.1d * x * x)) + (0.1d * x * y)) + (0.1d * Math.sqrt(Math.abs(x)))) + ((((20.0d * Math.sin((6.0d * x) * 3.141592653589793d)) + (20.0d * Math.sin((x * 2.0d) * 3.141592653589793d))) * 2.0d) / 3.0d)) + ((((20.0d * Math.sin(3.141592653589793d * x)) + (40.0d * Math.sin((x / 3.0d) * 3.141592653589793d))) * 2.0d) / 3.0d)) + ((((150.0d * Math.sin((x / 12.0d) * 3.141592653589793d)) + (300.0d * Math.sin((x / 30.0d) * 3.141592653589793d))) * 2.0d) / 3.0d);
    }

    /**
     * Order matters: gcj02ToBd09_net expects GCJ-02 input, so the WGS-84 point is shifted to
     * GCJ-02 first.
     */
    static SimpleLatLng wgs84ToBd09_net(double wgs_lat, double wgs_lon) {
        SimpleLatLng gcjLatLng = wgs84ToGcj02_net(wgs_lat, wgs_lon);
        return gcj02ToBd09_net(gcjLatLng.getLatitude(), gcjLatLng.getLongitude());
    }

    /**
     * Adds the scaled offsets to the input. Example: a point at exactly (35, 105) gives x = y = 0,
     * so transformLat returns -100 and transformLng returns 300, moving latitude south and
     * longitude east.
     */
    static SimpleLatLng wgs84ToGcj02_net(double lat, double lon) {
        double x = lon - 105.0d;
        double y = lat - 35.0d;
        double dLat = transformLat(x, y);
        double dLon = transformLng(x, y);
        double radLat = (lat / 180.0d) * 3.141592653589793d;
        double magic = Math.sin(radLat);
        double magic2 = 1.0d - (0.00669342162296594323d * magic * magic);
        double sqrtMagic = Math.sqrt(magic2);
        double lonOffset = (dLon * 180.0d) / ((6378245.0d / sqrtMagic) * Math.cos(radLat) * 3.141592653589793d);
        return new SimpleLatLng(lat + (dLat * 180.0d) / ((6335552.717000426d / (magic2 * sqrtMagic)) * 3.141592653589793d),
                lon + lonOffset);
    }
}
