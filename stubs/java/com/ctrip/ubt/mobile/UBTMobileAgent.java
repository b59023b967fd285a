// Stand-in for the UBT analytics SDK of the travel platform: UBTMobileAgent, the SDK's front door.
// The SDK's collection servers can't be had; every page view, event, trace, metric and
// malfunction is written to the log under the tag "UBT" with the current page and the global
// variables, and the page flow is kept for the app's own lookups.
package com.ctrip.ubt.mobile;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.basebusiness.env.Env;

public class UBTMobileAgent {
    private static final String TAG = "UBT";
    private static final UBTMobileAgent instance = new UBTMobileAgent();

    private final Map<String, Object> globalVars = new ConcurrentHashMap<>();
    private final AtomicInteger pageviewIds = new AtomicInteger();
    private volatile String pageId = "";
    private volatile String previousPageId = "";
    private volatile int pageViewId;
    private volatile int previousPageViewId;
    private volatile boolean closeLimit;
    private Context context;

    public static UBTMobileAgent getInstance() {
        return instance;
    }

    public void pre_init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        com.ctrip.ubt.mobile.common.DispatcherContext.getInstance().setContext(this.context);
        report("init", context == null ? "" : context.getPackageName(), null);
    }

    public void setGlobalVars(Map<String, ?> vars) {
        if (vars != null) {
            for (Map.Entry<String, ?> entry : vars.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    globalVars.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public int createPageviewIdentify() {
        return pageviewIds.incrementAndGet();
    }

    public void startPageView(String page, Map<String, ?> data) {
        startPageView(page, data, null);
    }

    public void startPageView(String page, Map<String, ?> data, Map<String, String> attributes) {
        previousPageId = pageId;
        pageId = page == null ? "" : page;
        previousPageViewId = pageViewId;
        pageViewId = createPageviewIdentify();
        report("pageview", page, data);
        UBTBusinessManager.getInstance().notifyPageView(pageId, attributes);
    }

    public String getPageID() {
        return pageId;
    }

    /** The page view number of the page before the current one (0 before the second page). */
    public int getPrevPageViewID() {
        return previousPageViewId;
    }

    /** The visitor id of this installation, made on first use and kept in the app's preferences. */
    public String getVid() {
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("ubt_visitor", Context.MODE_PRIVATE);
        String vid = prefs.getString("vid", null);
        if (vid == null) {
            vid = System.currentTimeMillis() + "." + java.util.UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString("vid", vid).apply();
        }
        return vid;
    }

    /** The current page and the one before it. */
    public Map<String, String> getCurrentPage() {
        Map<String, String> page = new HashMap<>();
        page.put("pageId", pageId);
        page.put("prevPageId", previousPageId);
        return page;
    }

    /** The environment the reports are tagged with. */
    public String getCurrentEnv() {
        return Env.isFAT() ? "FAT" : Env.isUAT() ? "UAT" : "PRD";
    }

    /** "1" when the device is plugged into USB, else "0". */
    public String getCurrentUSBStatus() {
        if (context == null) {
            return "0";
        }
        android.content.Intent battery = context.registerReceiver(null,
                new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0);
        return plugged == android.os.BatteryManager.BATTERY_PLUGGED_USB ? "1" : "0";
    }

    public void sendEvent(String code, String type, String action, Map<String, ?> data) {
        report("event", code + " " + type + "/" + action, data);
    }

    public void trace(String key, Object data) {
        report("trace", key, data);
    }

    public void trace(String key, Object data, short priority) {
        report("trace(" + priority + ")", key, data);
    }

    public void trace(String key, Object data, Map<String, String> attributes) {
        report("trace", key, data);
    }

    public void privateTrace(String key, Map<String, ?> data, Map<String, String> attributes) {
        report("privateTrace", key, data);
    }

    public void debugTrace(String key, Map<String, String> data, Map<String, String> attributes) {
        report("debugTrace", key, data);
    }

    public void sendMetric(String key, Number value, Map<String, ?> tags) {
        report("metric", key + "=" + value, tags);
    }

    public void sendMetric(String key, Number value, Map<String, ?> tags, short priority) {
        report("metric(" + priority + ")", key + "=" + value, tags);
    }

    public void trackMonitor(String key, Number value, Map<String, ?> tags) {
        report("monitor", key + "=" + value, tags);
    }

    public void sendMalfunction(int type, String category, String message, String stack, String target, int count,
                                Map<String, ?> tags) {
        report("malfunction", type + " " + category + " " + message + " " + target + " x" + count + "\n" + stack, tags);
    }

    public void wrapReactJSException(Map<String, Object> info) {
        report("jsException", "", info);
    }

    /** Lifts the SDK's limit on report sizes (developer tools). */
    public void setCloseUBTLimit(boolean close) {
        closeLimit = close;
    }

    private void report(String kind, String key, Object data) {
        String text = kind + " " + key + " page=" + pageId + " data=" + data + " vars=" + globalVars;
        if (!closeLimit && text.length() > 4000) {
            text = text.substring(0, 4000);
        }
        Log.i(TAG, text);
    }
}
