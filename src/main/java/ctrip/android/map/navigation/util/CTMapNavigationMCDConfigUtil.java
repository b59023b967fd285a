package ctrip.android.map.navigation.util;

import org.json.JSONObject;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;

/**
 * Switches of the map-app hand-off from the mobile config "MapNavigation": whether names are
 * URL-encoded (on unless switched off) and whether Google Maps is recommended abroad.
 */
public class CTMapNavigationMCDConfigUtil {
    public static boolean useURLEncode() {
        JSONObject config = CTNavigationExternalApiProvider.getMCDConfig("MapNavigation");
        return config == null || config.optBoolean("useURLEncode", true);
    }

    public static boolean openNavigateRecommendFlag() {
        JSONObject config = CTNavigationExternalApiProvider.getMCDConfig("MapNavigation");
        return config != null && config.optBoolean("openNavigateRecommend", false);
    }
}
