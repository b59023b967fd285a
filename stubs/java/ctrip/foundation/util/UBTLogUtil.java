// Stand-in for the travel platform's foundation library: UBTLogUtil, the front door of the UBT
// analytics SDK. The SDK can't be had; every report is written to the log under the tag "UBT",
// and handed to the data inspector (the dev console) when one is set.
package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

public class UBTLogUtil {
    public static final String TAG = "UBT";

    /** Hears every report: its topic (m_pv, m_trace, m_devtrace, m_action, m_metric), key and data. */
    public interface DataInspector {
        void onReport(String topic, String key, Map<String, ?> data);
    }

    private static volatile DataInspector inspector;

    public static void setDataInspector(DataInspector dataInspector) {
        inspector = dataInspector;
    }

    private static void inspect(String topic, String key, Map<String, ?> data) {
        DataInspector current = inspector;
        if (current != null) {
            current.onReport(topic, key, data);
        }
    }

    public static void logTrace(String key, Map<String, ?> data) {
        Log.i(TAG, "trace " + key + " " + data);
        inspect("m_trace", key, data);
    }

    public static void logTrace(String key, Map<String, ?> data, Map<String, ?> options) {
        logTrace(key, data);
    }

    public static void logDevTrace(String key, Map<String, ?> data) {
        Log.i(TAG, "devTrace " + key + " " + data);
        inspect("m_devtrace", key, data);
    }

    public static void logAction(String key, Map<String, ?> data) {
        Log.i(TAG, "action " + key + " " + data);
        inspect("m_action", key, data);
    }

    public static void logMetric(String key, Number value, Map<String, ?> tags) {
        Log.i(TAG, "metric " + key + "=" + value + " " + tags);
        inspect("m_metric", key, tags);
    }

    public static void logPageView(String pageId, Map<String, ?> data) {
        Log.i(TAG, "pageView " + pageId + " " + data);
        inspect("m_pv", pageId, data);
        UBTLogPrivateUtil.setLatestPageId(pageId);
    }
}
