// Stand-in for the travel platform's foundation library: AppStatusUtils records the app's
// status marks and its block and ANR events (kept in CTKVStorage, written to the log).
package ctrip.foundation.util;

import org.json.JSONObject;

import java.util.Map;

import ctrip.foundation.storage.CTKVStorage;

public class AppStatusUtils {
    private static final String DOMAIN = "app_status";

    public static void markStatus(String status) {
        CTKVStorage.getInstance().setString(DOMAIN, "status", status);
        LogUtil.d("AppStatusUtils", "status " + status);
    }

    public static void addBlockEvent(Map<String, String> event) {
        CTKVStorage.getInstance().setString(DOMAIN, "lastBlockEvent", new JSONObject(event).toString());
        LogUtil.d("AppStatusUtils", "block " + event);
    }

    public static void addAnrEvent(Map<String, String> event) {
        CTKVStorage.getInstance().setString(DOMAIN, "lastAnrEvent", new JSONObject(event).toString());
        LogUtil.d("AppStatusUtils", "anr " + event);
    }
}
