/*
 * Converts a CTMapNavigationLatLng into the coordinate system each navigation app expects, using
 * GeoConvertCore for the math and NavigationRegionUtil for region tests.
 * convertLatLngAdapterMapType is the entry point: it dispatches on NavigationMapType to one
 * private adapter. Each adapter branches first on the declared coordinate type and then on region.
 * An adapter returns null for a null point or an unrecognised coordinate type, and the entry point
 * then falls back to the raw coordinates. createCTCoordinate2DFroMapLatLng builds the
 * CTCoordinate2D that NavigationRegionUtil hands to CTLocationUtil.
 */
package ctrip.android.map.navigation;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.type.NavigationMapType;

class GeoConvertCoreFroNavigation {
    /**
     * Baidu target is BD-09: BD-09 input passes through unchanged, and GCJ-02 or WGS-84 input is
     * converted only when isChina holds, otherwise copied as is. Example: a WGS84 point with
     * isChina true goes WGS-84 → GCJ-02 → BD-09 through wgs84ToBd09_net.
     */
    private static SimpleLatLng adapterBaiduMapByGeoType(CTMapNavigationLatLng targetLatLng) {
        SimpleLatLng recommended;
        if (targetLatLng == null) {
            return null;
        }
        String geoType = targetLatLng.getCoordinateType();
        if (isBD09(geoType)) {
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        }
        // The region is looked up only after the BD-09 shortcut, so BD-09 points never trigger a
        // region check here.
        boolean isChinaLocation = NavigationRegionUtil.isChina(targetLatLng);
        if (!isGCJ02(geoType)) {
            recommended = null;
            // Any type other than the three, including a null type, yields null.
            if (!isWGS84(geoType)) {
                return recommended;
            }
            if (!isChinaLocation) {
                return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            return GeoConvertCore.wgs84ToBd09_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        } else if (isChinaLocation) {
            return GeoConvertCore.gcj02ToBd09_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        } else {
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        }
    }

    /**
     * Gaode target is GCJ-02: GCJ-02 input passes through, while BD-09 and WGS-84 input is
     * converted only inside China. Outside China the numbers are copied whatever their declared
     * type.
     */
    private static SimpleLatLng adapterGDMapGeoType(CTMapNavigationLatLng targetLatLng) {
        SimpleLatLng recommended;
        if (targetLatLng == null) {
            return null;
        }
        String geoType = targetLatLng.getCoordinateType();
        boolean isChina = NavigationRegionUtil.isChina(targetLatLng);
        if (isBD09(geoType)) {
            if (isChina) {
                return GeoConvertCore.bd09ToGcj02_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        } else if (isGCJ02(geoType)) {
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        } else {
            recommended = null;
            if (!isWGS84(geoType)) {
                return recommended;
            }
            if (isChina) {
                return GeoConvertCore.wgs84ToGcj02_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        }
    }

    /**
     * Google target depends on region: mainland points end in GCJ-02, Taiwan and isGangao points
     * end in WGS-84, and all others keep their coordinates. WGS-84 input is converted only on the
     * mainland, since WGS-84 is already the target everywhere else.
     */
    private static SimpleLatLng adapterGoogleMapByGeoType(CTMapNavigationLatLng targetLatLng) {
        SimpleLatLng recommended;
        if (targetLatLng != null) {
            String geoType = targetLatLng.getCoordinateType();
            boolean isMainLandLocation = NavigationRegionUtil.isMainland(targetLatLng);
            boolean isTaiwanLocation = NavigationRegionUtil.isTaiwan(targetLatLng);
            boolean isGangaoLocation = NavigationRegionUtil.isGangao(targetLatLng);
            if (isBD09(geoType)) {
                if (isMainLandLocation) {
                    return GeoConvertCore.bd09ToGcj02_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
                }
                if (isTaiwanLocation || isGangaoLocation) {
                    return GeoConvertCore.bd09ToWgs84_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
                }
                return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            } else if (isGCJ02(geoType)) {
                if (isMainLandLocation) {
                    return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
                }
                if (isTaiwanLocation || isGangaoLocation) {
                    return GeoConvertCore.gcj02ToWgs84_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
                }
                return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            } else {
                recommended = null;
                if (!isWGS84(geoType)) {
                    return recommended;
                }
                if (isMainLandLocation) {
                    return GeoConvertCore.wgs84ToGcj02_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
                }
                return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
        }
        return null;
    }

    /**
     * Tencent differs from Google for isGangao points, which are grouped with the mainland and
     * converted to GCJ-02; only isTaiwan leads to WGS-84. For BD-09 input isTaiwan is tested
     * first, so Taiwan wins if both flags are set.
     */
    private static SimpleLatLng adapterTXMapByGeoType(CTMapNavigationLatLng targetLatLng) {
        if (targetLatLng == null) {
            return null;
        }
        String geoType = targetLatLng.getCoordinateType();
        boolean isMainLandLocation = NavigationRegionUtil.isMainland(targetLatLng);
        boolean isTaiwanLocation = NavigationRegionUtil.isTaiwan(targetLatLng);
        boolean isGangaoLocation = NavigationRegionUtil.isGangao(targetLatLng);
        if (isBD09(geoType)) {
            if (isTaiwanLocation) {
                return GeoConvertCore.bd09ToWgs84_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            if (isMainLandLocation || isGangaoLocation) {
                return GeoConvertCore.bd09ToGcj02_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        } else if (isGCJ02(geoType)) {
            if (isTaiwanLocation) {
                return GeoConvertCore.gcj02ToWgs84_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        } else if (!isWGS84(geoType)) {
            return null;
        } else {
            if (isMainLandLocation || isGangaoLocation) {
                return GeoConvertCore.wgs84ToGcj02_net(targetLatLng.getLatitude(), targetLatLng.getLongitude());
            }
            return new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude());
        }
    }

    /**
     * BAIDU and BEIJING share the Baidu adapter. A map type matched by none of the four checks
     * leaves targetSimpleLatLng null. The checks are separate ifs, but mapType equals at most one
     * constant, so at most one adapter runs.
     */
    static SimpleLatLng convertLatLngAdapterMapType(CTMapNavigationLatLng targetLatLng, NavigationMapType mapType) {
        SimpleLatLng targetSimpleLatLng = null;
        if (targetLatLng == null) {
            return null;
        }
        if (mapType == NavigationMapType.BAIDU || mapType == NavigationMapType.BEIJING) {
            targetSimpleLatLng = adapterBaiduMapByGeoType(targetLatLng);
        }
        if (mapType == NavigationMapType.GAODE) {
            targetSimpleLatLng = adapterGDMapGeoType(targetLatLng);
        }
        if (mapType == NavigationMapType.TENCENT) {
            targetSimpleLatLng = adapterTXMapByGeoType(targetLatLng);
        }
        if (mapType == NavigationMapType.GOOGLE) {
            targetSimpleLatLng = adapterGoogleMapByGeoType(targetLatLng);
        }
        // A null adapter result, whether from an unrecognised coordinate type or an unmatched map
        // type, falls back to a copy of the input coordinates. Callers therefore get null only for
        // a null input.
        return targetSimpleLatLng == null ? new SimpleLatLng(targetLatLng.getLatitude(), targetLatLng.getLongitude()) : targetSimpleLatLng;
    }

    /**
     * Maps the string coordinate type to CTCoordinateType and leaves UNKNOWN for anything else.
     * Note that the constructor is given longitude first, then latitude, then 0.0.
     */
    static CTCoordinate2D createCTCoordinate2DFroMapLatLng(CTMapNavigationLatLng targetLatLng) {
        if (targetLatLng == null) {
            return null;
        }
        double latitude = targetLatLng.getLatitude();
        double longitude = targetLatLng.getLongitude();
        String coordType = targetLatLng.getCoordinateType();
        CTCoordinateType coordinateType = CTCoordinateType.UNKNOWN;
        if (isBD09(coordType)) {
            coordinateType = CTCoordinateType.BD09LL;
        }
        if (isGCJ02(coordType)) {
            coordinateType = CTCoordinateType.GCJ02;
        }
        if (isWGS84(coordType)) {
            coordinateType = CTCoordinateType.WGS84;
        }
        return new CTCoordinate2D(longitude, latitude, 0.0d, coordinateType);
    }

    /**
     * The comparison ignores case, so "bd09" matches. A null type returns false instead of
     * throwing, because the constant is the receiver.
     */
    static boolean isBD09(String coordType) {
        return "BD09".equalsIgnoreCase(coordType);
    }

    /**
     * Same case-insensitive, null-tolerant match as isBD09.
     */
    static boolean isGCJ02(String coordType) {
        return "GCJ02".equalsIgnoreCase(coordType);
    }

    /**
     * Same case-insensitive, null-tolerant match as isBD09.
     */
    static boolean isWGS84(String coordType) {
        return "WGS84".equalsIgnoreCase(coordType);
    }
}
