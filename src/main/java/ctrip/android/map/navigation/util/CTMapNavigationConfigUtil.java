/*
 * Turns two keys of the MapNavigationConfig mobile config into on/off switches for the map
 * chooser.
 */
package ctrip.android.map.navigation.util;

import org.json.JSONObject;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;

/**
 * Switches of the navigation chooser from the mobile config "MapNavigationConfig".
 */
public class CTMapNavigationConfigUtil {
    /**
     * The config is fetched on each call, not kept. A null config or a missing key reads as false,
     * so both switches are off by default.
     */
    private static boolean flag(String key) {
        JSONObject config = CTNavigationExternalApiProvider.getMCDConfig("MapNavigationConfig");
        return config != null && config.optBoolean(key, false);
    }

    public static boolean openBeijingMap() {
        return flag("openBeijingMap");
    }

    public static boolean useParamRegionType() {
        return flag("useParamRegionType");
    }
}
