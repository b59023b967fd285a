/*
 * Funnels IM analytics events to the helper returned by CTIMHelperHolder.getUbtHelper(), except
 * page views, which go straight to UBTMobileAgent. Before forwarding, logCode, logMetrics,
 * logMonitor and logTrace add a "channel" entry chosen from APPUtil.isIBUAPP() when the caller's
 * map lacks one, while logPrivateTrace always uses "ibuApp". The caller's map is changed in place
 * and an existing channel is never overwritten. logTripTrace routes to logPrivateTrace in the IBU
 * app and to logTrace elsewhere.
 */
package ctrip.android.imlib.sdk.ubt;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.utils.APPUtil;

import java.util.Map;

public class IMActionLogUtil {
    /**
     * 用来记录用户代码行为,编程时插入到逻辑代码中
     */
    @Deprecated
    public static void logCode(String name) {
        logCode(name, null);
    }

    /**
     * 用来记录用户代码行为,编程时插入到逻辑代码中
     */
    @Deprecated
    public static void logCode(String name, Map<String, Object> values) {
        // A null map is forwarded as null with neither channel nor log_appID added; log_appID is
        // put on every non-null map, replacing any value already there.
        if (values != null && !values.containsKey("channel")) {
            values.put("channel", APPUtil.isIBUAPP() ? "ibuApp" : "app");
        }
        if (values != null) {
            values.put("log_appID", IMSDKConfig.getChatAppID());
        }
        CTIMHelperHolder.getUbtHelper().logCode(name, values);
    }

    public static void logDevTrace(String name, Map<String, ?> values) {
        // Forwarded untouched: no channel entry is added for dev traces.
        CTIMHelperHolder.getUbtHelper().logDevTrace(name, values);
    }

    public static void logMetrics(String name, Double value, Map<String, String> values) {
        if (values != null && !values.containsKey("channel")) {
            values.put("channel", APPUtil.isIBUAPP() ? "ibuApp" : "app");
        }
        CTIMHelperHolder.getUbtHelper().logMetrics(name, value, values);
    }

    public static void logMonitor(String name, Double value, Map<String, String> values) {
        if (values != null && !values.containsKey("channel")) {
            values.put("channel", APPUtil.isIBUAPP() ? "ibuApp" : "app");
        }
        CTIMHelperHolder.getUbtHelper().logMonitor(name, value, values);
    }

    /**
     * 埋点:页面跳转
     */
    public static void logPage(String page) {
        logPage(page, null);
    }


    /**
     * 埋点:页面跳转
     */
    public static void logPage(String page, Map<String, Object> values) {
        // Null or empty page names are dropped without logging; values may be null and is passed
        // through as is.
        if (page == null || page.length() == 0) {
            return;
        }
        UBTMobileAgent.getInstance().startPageView(page, values);
    }


    public static void logPrivateTrace(String key, Map<String, String> values) {
        try {
            // Always tags "ibuApp" regardless of the running app, which matches the IBU-only route
            // into this method from logTripTrace.
            if (values != null && values instanceof Map && !values.containsKey("channel")) {
                values.put("channel", "ibuApp");
            }
        } catch (Exception e) {
        }
        CTIMHelperHolder.getUbtHelper().logPrivateTrace(key, values);
    }

    public static void logTrace(String name) {
        logTrace(name, null);
    }

    public static void logTrace(String name, Map<String, ?> values) {
        try {
            // The unchecked cast lets a String channel be written into a map declared with any
            // value type; if the put fails, for example on an unmodifiable map, the exception is
            // swallowed and the trace is still sent without a channel.
            if (values != null && values instanceof Map && !values.containsKey("channel")) {
                ((Map<String, String>) values).put("channel", APPUtil.isIBUAPP() ? "ibuApp" : "app");
            }
        } catch (Exception e) {

        }
        CTIMHelperHolder.getUbtHelper().logTrace(name, values);
    }

    /**
     * IBU app logs a private trace, other apps a normal trace
     */
    public static void logTripTrace(String key, Map<String, String> values) {
        if (APPUtil.isIBUAPP()) {
            logPrivateTrace(key, values);
        } else {
            logTrace(key, values);
        }
    }

}
