// Stand-in for the travel platform's SOTP library: the library's log lines and monitor metrics.
package ctrip.business.comm;

import android.util.Log;

import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

public class CommLogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logMonitor(String key, Number value, Map<String, ?> tags) {
        UBTLogUtil.logMetric(key, value, tags);
    }
}
