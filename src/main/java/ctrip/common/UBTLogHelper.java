/*
 * Thin static wrapper over UBTMobileAgent for page views, click events, traces and pageview IDs.
 * Page views are timed with nested Tick sections and carry common fields added by
 * attachCommonParams.
 */
package ctrip.common;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UBTLogHelper {


    /**
     * Writes the common fields into the caller's map and returns that same map, or into a new
     * HashMap when params is null. Keys the caller already set with these names are overwritten.
     */
    private static Map<String, Object> attachCommonParams(Map<String, Object> params) {
        Map<String, Object> mergedParams = params;
        if (mergedParams == null) {
            mergedParams = new HashMap<>();
        }
        Context context = FoundationContextHolder.getContext();
        mergedParams.put("app_version", DeviceUtil.getAppVersion());
        mergedParams.put("country_no", Locale.getDefault().getDisplayCountry());
        mergedParams.put("country_language", Locale.getDefault().getDisplayLanguage());
        // Calls the proxy directly, so the logged android ID follows the privacy rule: "" when the
        // rule blocks it, or the cached value under inject.
        mergedParams.put("androidid", SettingsSecureHook.proxyGetSecureString(context.getContentResolver(), "android_id"));
        mergedParams.put("view_time", DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 2));
        mergedParams.put("package", "ctrip.android.view");
        return mergedParams;
    }

    public static int createPageViewId() {
        return UBTMobileAgent.getInstance().createPageviewIdentify();
    }

    @Deprecated
    public static void sendControlClick(String code) {

        // Sends the click with a null attribute map.
        sendControlClickWithParams(code, null);
    }

    @Deprecated
    public static void sendControlClickWithParams(String code, Map<String, Object> attribute) {
        UBTMobileAgent.getInstance().sendEvent(code, "control", "click", attribute);
    }

    public static void logPage(String page, Map<String, Object> params) {
        logPageWithAttributes(page, params, null);
    }

    /**
     * Has no body; logPageWithAttributes still calls it inside its own Tick section.
     */
    public static void flushNativeData() {

    }

    public static void logPageWithAttributes(String page, Map<String, Object> params, Map<String, String> attribute) {
        // Each Tick.start is closed by one Tick.end. For an empty or null page the outer
        // "ActionLog_logPage" section is closed right away and nothing is sent.
        Tick.start("ActionLog_logPage");
        if (page == null || page.length() == 0) {
            Tick.end();
            return;
        }
        Tick.start("logNativeDataFlow");
        flushNativeData();
        Tick.end();

        Tick.start("startPageView with PVAttributes");
        // The caller's params map gains the common fields as a side effect.
        Map<String, Object> mergedParams = attachCommonParams(params);
        UBTMobileAgent.getInstance().startPageView(page, mergedParams, attribute);
        Tick.end();
        // The second end closes the outer "ActionLog_logPage" section opened at the top.
        Tick.end();
    }

    @Deprecated
    public static void traceWithTag(String tag, Object content, Map<String, String> attribute) {
        Tick.start("trace");
        UBTMobileAgent.getInstance().trace(tag, content, attribute);
        Tick.end();
    }

    public static void trace(String tag, Map<String, ?> attributes) {
        // Passes a null attribute map, unlike traceWithTag, and is not timed with Tick.
        UBTMobileAgent.getInstance().trace(tag, attributes, null);
    }
}
