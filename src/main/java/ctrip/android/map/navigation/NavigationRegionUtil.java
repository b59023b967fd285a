/*
 * Decides whether a CTMapNavigationLatLng lies on the mainland, in Hong Kong or Macau (isGangao),
 * in Taiwan, in China as a whole, or abroad. When the useParamRegionType switch is on, the region
 * code carried on the point decides directly. Otherwise, or when the code is none of "1" to "4",
 * CTLocationUtil tests the coordinates built by createCTCoordinate2DFroMapLatLng.
 */
package ctrip.android.map.navigation;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.util.CTMapNavigationConfigUtil;

class NavigationRegionUtil {
    NavigationRegionUtil() {
    }

    /**
     * Returns an empty code when the point is null or the switch is off; that code matches none of
     * "1" to "4", so every check below falls through to the coordinate test.
     */
    private static String getRegionTypeIfUse(CTMapNavigationLatLng latLng) {
        return latLng == null || !CTMapNavigationConfigUtil.useParamRegionType() ? "" : latLng.getRegionType();
    }

    static boolean isAbroad(CTMapNavigationLatLng targetLatLng) {
        return !isChina(targetLatLng);
    }

    /**
     * Codes 1, 2 and 3 count as China and code 4 does not, so a point with code 3 (the Taiwan code
     * in isTaiwan) is not abroad.
     */
    static boolean isChina(CTMapNavigationLatLng targetLatLng) {
        String regionType = getRegionTypeIfUse(targetLatLng);
        if (!"1".equals(regionType) && !"2".equals(regionType)) {
            if ("3".equals(regionType)) {
                return true;
            }
            if ("4".equals(regionType)) {
                return false;
            }
            return CTLocationUtil.isDemosticLocation(GeoConvertCoreFroNavigation.createCTCoordinate2DFroMapLatLng(targetLatLng));
        }
        return true;
    }

    /**
     * Only code 2 yields true; codes 1, 3 and 4 yield false.
     */
    static boolean isGangao(CTMapNavigationLatLng targetLatLng) {
        String regionType = getRegionTypeIfUse(targetLatLng);
        if (!"2".equals(regionType)) {
            if ("4".equals(regionType)) {
                return false;
            }
            if (!"1".equals(regionType) && !"3".equals(regionType)) {
                CTCoordinate2D targetCoord = GeoConvertCoreFroNavigation.createCTCoordinate2DFroMapLatLng(targetLatLng);
                return CTLocationUtil.isHongkongLocation(targetCoord) || CTLocationUtil.isMacauLocation(targetCoord);
            }
            return false;
        }
        return true;
    }

    /**
     * Code 1 yields true; codes 2, 3 and 4 yield false.
     */
    static boolean isMainland(CTMapNavigationLatLng targetLatLng) {
        String regionType = getRegionTypeIfUse(targetLatLng);
        if ("1".equals(regionType)) {
            return true;
        }
        if (!"4".equals(regionType) && !"2".equals(regionType) && !"3".equals(regionType)) {
            return CTLocationUtil.isMainlandLocation(GeoConvertCoreFroNavigation.createCTCoordinate2DFroMapLatLng(targetLatLng));
        }
        return false;
    }

    /**
     * Code 3 yields true; codes 1, 2 and 4 yield false.
     */
    static boolean isTaiwan(CTMapNavigationLatLng targetLatLng) {
        String regionType = getRegionTypeIfUse(targetLatLng);
        if ("3".equals(regionType)) {
            return true;
        }
        if (!"4".equals(regionType) && !"1".equals(regionType) && !"2".equals(regionType)) {
            return CTLocationUtil.isTaiwanLocation(GeoConvertCoreFroNavigation.createCTCoordinate2DFroMapLatLng(targetLatLng));
        }
        return false;
    }
}
