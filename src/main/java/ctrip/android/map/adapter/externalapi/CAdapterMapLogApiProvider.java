/*
 * Static pass-throughs from the map's three kinds of log to UBTLogUtil: dev traces, traces and
 * numeric metrics, each with a name and a data map.
 */
package ctrip.android.map.adapter.externalapi;

import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * The map's logs, handed to the app's log service.
 */
public class CAdapterMapLogApiProvider {
    public static void logDevTrace(String name, Map<String, Object> data) {
        UBTLogUtil.logDevTrace(name, data);
    }

    public static void logTrace(String name, Map<String, Object> data) {
        UBTLogUtil.logTrace(name, data);
    }

    public static void logMetric(String name, Number value, Map<String, Object> data) {
        UBTLogUtil.logMetric(name, value, data);
    }
}
