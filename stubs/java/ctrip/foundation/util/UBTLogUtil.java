// Stand-in for the travel platform's foundation library: UBTLogUtil, the front door of the UBT
// analytics SDK. The SDK can't be had; every report is written to the log under the tag "UBT".
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class UBTLogUtil {
    public static final String TAG = "UBT";

    public static void logTrace(String key, Map<String, ?> data) {
        Log.i(TAG, "trace " + key + " " + data);
    }

    public static void logTrace(String key, Map<String, ?> data, Map<String, ?> options) {
        logTrace(key, data);
    }

    public static void logDevTrace(String key, Map<String, ?> data) {
        Log.i(TAG, "devTrace " + key + " " + data);
    }

    public static void logAction(String key, Map<String, ?> data) {
        Log.i(TAG, "action " + key + " " + data);
    }

    public static void logMetric(String key, Number value, Map<String, ?> tags) {
        Log.i(TAG, "metric " + key + "=" + value + " " + tags);
    }

    public static void logPageView(String pageId, Map<String, ?> data) {
        Log.i(TAG, "pageView " + pageId + " " + data);
        UBTLogPrivateUtil.setLatestPageId(pageId);
    }
}
