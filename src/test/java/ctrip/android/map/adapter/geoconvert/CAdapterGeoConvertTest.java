package ctrip.android.map.adapter.geoconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

/**
 * The conversions the map adapters rest on, against points computed apart from the code with the
 * published formulas (WGS-84 → GCJ-02 on the Krasovsky ellipsoid, GCJ-02 ↔ BD-09): Tiananmen,
 * WGS-84 (39.908692, 116.397477) = GCJ-02 (39.9100955, 116.4037206) = BD-09 (39.9164348, 116.4100936).
 * The ways back are one-step approximations, within a few metres of the true point.
 */
public class CAdapterGeoConvertTest {
    private static void assertPoint(double lat, double lng, GeoPoint p, double within) {
        assertEquals(lat, p.latitude, within);
        assertEquals(lng, p.longitude, within);
    }

    @Test
    public void pointsMoveBetweenTheThreeSystemsAsThePublishedFormulasSay() {
        assertPoint(39.9100955, 116.4037206, CAdapterGeoConvert.convertByGeoType(39.908692, 116.397477, GeoType.WGS84, GeoType.GCJ02), 1e-6);
        assertPoint(39.9164348, 116.4100936, CAdapterGeoConvert.convertByGeoType(39.908692, 116.397477, GeoType.WGS84, GeoType.BD09), 1e-6);
        assertPoint(39.9164348, 116.4100936, CAdapterGeoConvert.convertByGeoType(39.9100955, 116.4037206, GeoType.GCJ02, GeoType.BD09), 1e-6);
        // Back again: BD-09 (39.915, 116.404) is GCJ-02 (39.9086567, 116.3976273).
        assertPoint(39.9086567, 116.3976273, CAdapterGeoConvert.convertByGeoType(39.915, 116.404, GeoType.BD09, GeoType.GCJ02), 1e-6);
        assertPoint(39.908692, 116.397477, CAdapterGeoConvert.convertByGeoType(39.9100955, 116.4037206, GeoType.GCJ02, GeoType.WGS84), 3e-5);
        assertPoint(39.908692, 116.397477, CAdapterGeoConvert.convertByGeoType(39.9164348, 116.4100936, GeoType.BD09, GeoType.WGS84), 3e-5);
        // Shanghai, where the one-step way back is least exact: WGS-84 (31.2304, 121.4737).
        assertPoint(31.2304, 121.4737, CAdapterGeoConvert.convertByGeoType(31.2343106, 121.4847815, GeoType.BD09, GeoType.WGS84), 3e-5);

        assertPoint(39.915, 116.404, CAdapterGeoConvert.convertByGeoType(39.915, 116.404, GeoType.BD09, GeoType.BD09), 0);
        assertNull(CAdapterGeoConvert.convertByGeoType(39.915, 116.404, GeoType.UNKNOWN, GeoType.BD09));
    }
}
