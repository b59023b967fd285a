// Stand-in for the travel platform's foundation library: UBTLogPrivateUtil, the UBT SDK's page
// and monitor helpers. Reports go to the log; the page state is what the app itself reported.
package ctrip.foundation.util;

import android.app.Activity;
import android.util.Log;

import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UBTLogPrivateUtil {
    private static final String VID = UUID.randomUUID().toString();
    private static volatile String latestPageId = "";

    static void setLatestPageId(String pageId) {
        latestPageId = pageId == null ? "" : pageId;
    }

    public static String getUBTLatestPageID() {
        return latestPageId;
    }

    public static String getUBTVid() {
        return VID;
    }

    public static Map<String, String> getCurrentPageInfo() {
        return getCurrentPageInfo(false);
    }

    public static Map<String, String> getCurrentPageInfo(boolean withActivity) {
        Map<String, String> map = new HashMap<>();
        map.put("pageId", latestPageId);
        if (withActivity) {
            Activity activity = FoundationContextHolder.getCurrentActivity();
            map.put("activity", activity == null ? "" : activity.getClass().getName());
        }
        return map;
    }

    public static Map<String, String> getPageMetaInfo() {
        Map<String, String> map = new HashMap<>();
        Activity activity = FoundationContextHolder.getCurrentActivity();
        map.put("pageName", activity == null ? "" : activity.getClass().getSimpleName());
        return map;
    }

    public static void logMonitor(String key, Number value, Map<String, ?> tags) {
        Log.i(UBTLogUtil.TAG, "monitor " + key + "=" + value + " " + tags);
    }

    public static void trackJSLogV2(String type, Map<String, ?> tags, String raw) {
        Log.i(UBTLogUtil.TAG, "jsLog " + type + " " + raw);
    }
}
