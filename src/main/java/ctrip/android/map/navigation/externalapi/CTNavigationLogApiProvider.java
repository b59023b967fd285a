/*
 * Thin wrappers over UBTLogUtil that tag every metric, dev trace and trace with NavigateVer=v3
 * before sending.
 */
package ctrip.android.map.navigation.externalapi;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CTNavigationLogApiProvider {
    public static void logMetric(String name, Number number, Map<String, Object> extra) {
        Map<String, Object> wrapper = wrapperAdapterMapLog(extra);
        UBTLogUtil.logMetric(name, number, wrapper);
    }

    public static void logDevTrace(String name, Map<String, Object> extra) {
        Map<String, Object> wrapper = wrapperAdapterMapLog(extra);
        UBTLogUtil.logDevTrace(name, wrapper);
    }

    public static void logTrace(String name, Map<String, Object> extra) {
        Map<String, Object> wrapper = wrapperAdapterMapLog(extra);
        UBTLogUtil.logTrace(name, wrapper);
    }

    private static Map<String, Object> wrapperAdapterMapLog(Map<String, Object> original) {

        // The caller's map is modified in place rather than copied, and a null map is replaced by
        // a new one. An existing NavigateVer entry is overwritten, so {"mode":"walk"} goes out as
        // {"mode":"walk","NavigateVer":"v3"}.
        Map<String, Object> result = original == null ? new HashMap<String, Object>() : original;

        Map<String, Object> wrapper = new HashMap<>();
        wrapper.put("NavigateVer", "v3");

        result.putAll(wrapper);

        return result;
    }

}
