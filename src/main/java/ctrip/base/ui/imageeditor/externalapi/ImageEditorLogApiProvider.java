/*
 * Passes the image editor's dev traces, traces and metrics to UBTLogUtil. A null parameter map is
 * swapped for a new empty HashMap, so the logger is always handed a map.
 */
package ctrip.base.ui.imageeditor.externalapi;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * The image editor's traces and metrics, sent through the app's UBT.
 */
public class ImageEditorLogApiProvider {

    public static void logDevTrace(String tag, Map<String, Object> params) {
        UBTLogUtil.logDevTrace(tag, wrapperAdapterMapLog(params));
    }

    /**
     * The map is typed Map<String, ?> here, so wrapperAdapterMapLog, which takes Map<String,
     * Object>, cannot be used and the null check is written inline.
     */
    public static void logMetric(String key, Number metrics, Map<String, ?> params) {
        UBTLogUtil.logMetric(key, metrics, params == null ? new HashMap<String, Object>() : params);
    }

    public static void logTrace(String key, Map<String, Object> params) {
        UBTLogUtil.logTrace(key, wrapperAdapterMapLog(params));
    }

    /**
     * A non-null map is returned as the same instance, so the logger sees the caller's own map.
     */
    private static Map<String, Object> wrapperAdapterMapLog(Map<String, Object> params) {
        return params == null ? new HashMap<>() : params;
    }
}
