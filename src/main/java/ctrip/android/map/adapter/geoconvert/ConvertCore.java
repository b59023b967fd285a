/*
 * Closed-form conversions among WGS84, GCJ02 and BD09 on the Krasovsky ellipsoid. WGS84 to GCJ02
 * adds offsets from transformLat and transformLng, scaled from distance to degrees by the
 * ellipsoid's radii of curvature at the input latitude. GCJ02 to WGS84 subtracts the same offsets
 * evaluated at the GCJ02 input. BD09 and GCJ02 convert through a perturbed polar form, and any
 * conversion involving both WGS84 and BD09 chains through GCJ02. The methods are stateless and
 * apply no region check; callers decide when to convert.
 */
package ctrip.android.map.adapter.geoconvert;

import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

/**
 * 国内本土坐标转换算法
 * WGS-84：国际标准
 * GCJ-02：中国坐标偏移标准
 * BD-09：百度坐标偏移标准
 */
class ConvertCore {

    /**
     * Krasovsky 1940
     * <p>
     * a = 6378245.0, 1/f = 298.3
     * b = a * (1 - f)
     * ee = (a^2 - b^2) / a^2;
     */
    static final double semiMajorAxis = 6378245.0;
    /**
     * Square of the first eccentricity, (a² - b²) / a², derived from a and f as given above.
     */
    static final double ee = 0.00669342162296594323;

    //π(3.14159265358979324)
    static final double pi = 3.14159265358979324;
    //x_pi = 3000.0 * π / 180.0
    static final double x_pi = 3000.0 * pi / 180.0;

    //GPS转火星坐标
    static GeoPoint wgs84ToGcj02_net(double dLat, double dLon) {
        // Both offset polynomials take the same shifted pair, with longitude first.
        double deltaLat = transformLat(dLon - 105.0, dLat - 35.0);
        double deltaLon = transformLng(dLon - 105.0, dLat - 35.0);

        double radLat = dLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic is 1 - e² sin²φ, the term shared by both radii of curvature.
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // Divides by the meridian radius a(1 - e²) / magic^1.5 and converts radians to degrees,
        // treating the offset as a distance in the same unit as semiMajorAxis.
        deltaLat = (deltaLat * 180.0) / ((semiMajorAxis * (1 - ee))
                / (magic * sqrtMagic) * pi);
        // The longitude offset uses the parallel radius a / sqrt(magic) · cos φ, so it grows
        // toward the poles as cos φ shrinks.
        deltaLon = (deltaLon * 180.0) / (semiMajorAxis / sqrtMagic
                * Math.cos(radLat) * pi);

        double mgLat = dLat + deltaLat;
        double mgLon = dLon + deltaLon;

        return new GeoPoint(mgLat, mgLon, GeoType.GCJ02);
    }


    //火星转百度
    static GeoPoint gcj02ToBd09_net(double dLat, double dLon) {

        double x = dLon, y = dLat;
        // The point is treated as plane x and y, converted to radius z and angle theta, each
        // slightly perturbed, then shifted.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);

        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;

        return new GeoPoint(bdLat, bdLon, GeoType.BD09);
    }


    //百度转火星
    static GeoPoint bd09ToGcj02_net(double dLat, double dLon) {

        // Undoes the shift first and then reverses the perturbations with opposite signs,
        // evaluated at this input, so a round trip matches only approximately.
        double x = dLon - 0.0065, y = dLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        double gcLon = z * Math.cos(theta);
        double gcLat = z * Math.sin(theta);

        return new GeoPoint(gcLat, gcLon, GeoType.GCJ02);
    }


    //火星转wgs84
    static GeoPoint gcj02ToWgs84_net(double dLat, double dLon) {
        // The offset is evaluated at the GCJ02 input instead of the unknown WGS84 point, which is
        // a single-step approximation.
        double deltaLat = transformLat(dLon - 105.0, dLat - 35.0);
        double deltaLon = transformLng(dLon - 105.0, dLat - 35.0);

        double radLat = dLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        deltaLat = (deltaLat * 180.0) / ((semiMajorAxis * (1 - ee))
                / (magic * sqrtMagic) * pi);
        deltaLon = (deltaLon * 180.0) / (semiMajorAxis / sqrtMagic
                * Math.cos(radLat) * pi);

        // Simplifies to d - delta; for example, an offset of +0.002 gives dLat - 0.002.
        double wgLat = 2 * dLat - (dLat + deltaLat);
        double wgLon = 2 * dLon - (dLon + deltaLon);

        return new GeoPoint(wgLat, wgLon, GeoType.WGS84);
    }


    //百度转wgs84
    static GeoPoint bd09ToWgs84_net(double dLat, double dLon) {

        // Converts to GCJ02 first, then to WGS84, so both steps' approximations add up.
        GeoPoint gcJPoint = bd09ToGcj02_net(dLat, dLon);
        return gcj02ToWgs84_net(gcJPoint.latitude, gcJPoint.longitude);
    }


    //wgs84转百度
    static GeoPoint wgs84ToBd09_net(double dLat, double dLon) {

        // Converts to GCJ02 first, then to BD09.
        GeoPoint gcJPoint = wgs84ToGcj02_net(dLat, dLon);
        return gcj02ToBd09_net(gcJPoint.latitude, gcJPoint.longitude);
    }

    /**
     * 纬度偏移量
     */
    static double transformLat(double x, double y) {
        // A polynomial base plus three sine sums, each scaled by 2/3; the later terms use y,
        // whereas transformLng uses x.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 经度偏移量
     */
    static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

}
