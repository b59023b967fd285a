// Stand-in for the travel platform's foundation library: LogUtil, its log and trace front door.
// Writes everything to android.util.Log; the trace calls go through UBTLogUtil.
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class LogUtil {
    private static final String DEFAULT_TAG = "CtripLog";
    private static boolean xlgEnabled = true;
    private static boolean toastLgEnable = false;

    public interface DebugLogProvider {
        String getLogStr();
    }

    public static boolean xlgEnabled() {
        return xlgEnabled;
    }

    public static void setXlgEnabled(boolean enabled) {
        xlgEnabled = enabled;
    }

    public static boolean toastLgEnable() {
        return toastLgEnable;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (xlgEnabled) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String msg, Throwable t) {
        d(DEFAULT_TAG, msg, t);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (xlgEnabled) {
            Log.d(tag(tag), String.valueOf(msg), t);
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag(tag), String.valueOf(msg), t);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void eWithUBT(String msg, Throwable t) {
        e(DEFAULT_TAG, msg, t);
        UBTLogUtil.logDevTrace("o_error_log", java.util.Collections.singletonMap("error", msg + ":" + Log.getStackTraceString(t)));
    }

    public static void fmt(String tag, String format, Object... args) {
        d(tag, String.format(format, args));
    }

    public static void obj(String tag, String msg, Object obj) {
        d(tag, msg + " " + obj);
    }

    public static void logCode(String code) {
        logCode(code, null);
    }

    public static void logCode(String code, Map<String, ?> data) {
        UBTLogUtil.logAction(code, data);
    }

    public static void logTrace(String key, Object value) {
        UBTLogUtil.logTrace(key, traceData(value));
    }

    public static void logTrace(String key, Object value, Map<String, ?> options) {
        UBTLogUtil.logTrace(key, traceData(value));
    }

    /** A map is traced as it is; any other value under "value". */
    @SuppressWarnings("unchecked")
    private static Map<String, ?> traceData(Object value) {
        if (value == null || value instanceof Map) {
            return (Map<String, ?>) value;
        }
        return java.util.Collections.singletonMap("value", value);
    }

    public static void logPage(String pageCode, Map<String, ?> data) {
        UBTLogUtil.logPageView(pageCode, data);
    }

    public static void logPage(String pageCode, Map<String, ?> data, Map<String, ?> options) {
        UBTLogUtil.logPageView(pageCode, data);
    }

    public static void logMetric(String key, Number value, Map<String, ?> tags) {
        UBTLogUtil.logMetric(key, value, tags);
    }

    public static void logMetrics(String key, Number value, Map<String, ?> tags) {
        UBTLogUtil.logMetric(key, value, tags);
    }

    public static void logMonitor(String key, Number value, Map<String, ?> tags) {
        UBTLogUtil.logMetric(key, value, tags);
    }

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }
}
