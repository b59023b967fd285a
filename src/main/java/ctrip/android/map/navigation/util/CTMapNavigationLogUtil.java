/*
 * Builds one dev-trace event, o_map_navigate_error, for a failed hand-off to a map app: the
 * caller's extra entries, then the behaviour, step, map key and free-text info.
 */
package ctrip.android.map.navigation.util;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.map.navigation.externalapi.CTNavigationLogApiProvider;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;

/**
 * Logs a failed hand-off to a map app.
 */
public class CTMapNavigationLogUtil {
    public static void logNavigateError(CTMapNavigationBehaviorType behavior, String step, NavigationMapType mapType,
                                        String otherInfo, Map<String, Object> extra) {
        // Extras are copied in before the fixed keys, so an extra named behavior, step, mapType or
        // otherInfo is overwritten.
        Map<String, Object> log = new HashMap<>();
        if (extra != null) {
            log.putAll(extra);
        }
        // A null behaviour or map type is logged as an empty string rather than leaving the key
        // out.
        log.put("behavior", behavior != null ? behavior.name() : "");
        log.put("step", step);
        log.put("mapType", mapType != null ? mapType.getKey() : "");
        log.put("otherInfo", otherInfo);
        CTNavigationLogApiProvider.logDevTrace("o_map_navigate_error", log);
    }
}
