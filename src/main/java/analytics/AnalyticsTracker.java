/*
 * Static pass-throughs to UBTLogUtil: page views go to logPageView with no extra data, track and
 * logTrace both go to logTrace, and trackEvent goes to logAction.
 */
package analytics;

import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * 埋点：页面曝光与事件上报，交给 UBT
 */
public final class AnalyticsTracker {

    /**
     * Private, so the class is only used through its static methods.
     */
    private AnalyticsTracker() {
    }

    public static void trackPageView(String pageId) {
        UBTLogUtil.logPageView(pageId, null);
    }

    public static void trackPage(String pageId) {
        trackPageView(pageId);
    }

    public static void track(String key, Map<String, ?> data) {
        UBTLogUtil.logTrace(key, data);
    }

    public static void trackEvent(String key, Map<String, ?> data) {
        UBTLogUtil.logAction(key, data);
    }

    public static void logTrace(String key, Map<String, ?> data) {
        UBTLogUtil.logTrace(key, data);
    }
}
