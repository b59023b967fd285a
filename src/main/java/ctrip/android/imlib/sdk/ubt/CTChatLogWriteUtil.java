/*
 * Builds flat string maps describing IM API calls, page loads, sync timing, TCP disconnects and
 * reconnects, and caught exceptions. Each map is forwarded to IMActionLogUtil as a trip trace or
 * dev trace under a fixed event key. Most entries carry either the current account id or the JSON
 * user-info string from logUserInfo, which snapshots account, network class, OS level, HTTP
 * version and device model at call time. Timing methods take a caller-supplied start timestamp and
 * compute elapsed milliseconds against System.currentTimeMillis. Most methods swallow any
 * exception raised while logging; logDeleteConversation, logGetConversation,
 * logGetConversationsBrief and the Runnable in logExceptions have no such guard.
 */
package ctrip.android.imlib.sdk.ubt;

import android.os.Build;

import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.utils.APPUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CTChatLogWriteUtil {

    /**
     * Set once when the class loads and never reassigned here. The logs below read the current
     * account at the moment they are written instead.
     */
    private static String CURRENTUID = IMLoginManager.instance().currentAccount();


    /**
     * Wall-clock milliseconds; passing this as beginTime to the timing methods below keeps both
     * ends on the same clock.
     */
    public static long getCurTime() {
        return System.currentTimeMillis();
    }

    public static void logApiAllUnreadMessageCount(int count, boolean success) {
        try {
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "UID", IMLoginManager.instance().currentAccount());
            // Example: count 3 with success true is stored as Amount "3" and Status "true".
            values.put("Amount", String.valueOf(count));
            values.put("Status", String.valueOf(success));
            IMActionLogUtil.logTripTrace(" im_api_getunreadamount", values);
        } catch (Exception e) {

        }
    }

    /**
     * Same payload as logApiAllUnreadMessageCount, recorded under its own event key.
     */
    public static void logApiAllUnreadMessageCountForUnblockConv(int count, boolean success) {
        try {
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "UID", IMLoginManager.instance().currentAccount());
            values.put("Amount", String.valueOf(count));
            values.put("Status", String.valueOf(success));
            IMActionLogUtil.logTripTrace(" im_api_getunreadamountforunblockconv", values);
        } catch (Exception e) {

        }
    }

    public static void logApiPerformance(String interfaceName, long beginTime, int errorCode) {
        try {
            long endTime = System.currentTimeMillis();
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            values.put("interfaceName", interfaceName);
            values.put("beginTime", String.valueOf(beginTime));
            // Elapsed time is measured when this method runs, so it covers everything up to the
            // log call; beginTime 1000 and a current time of 1250 yield totalTime "250".
            values.put("totalTime", String.valueOf(endTime - beginTime));
            // errorCode is stored verbatim as state; no mapping from codes to success or failure
            // is done here.
            values.put("state", String.valueOf(errorCode));
            IMActionLogUtil.logTripTrace("im_native_apiperformance", values);
        } catch (Exception e) {

        }
    }

    public static void logDeleteConversation(String chatType, boolean success) {
        Map<String, String> values = new HashMap<>();
        values.put(APPUtil.getGDPRPrefix() + "uid", IMLoginManager.instance().currentAccount());
        values.put("Status", String.valueOf(success));
        // Only the exact string "groupchat" selects the group event; null or any other chat type
        // goes to the private-chat event.
        if ("groupchat".equals(chatType)) {
            IMActionLogUtil.logTripTrace("im_api_deletegroupchat", values);
        } else {
            IMActionLogUtil.logTripTrace("im_api_deleteprivatechat", values);
        }
    }

    public static void logExceptionMessage(final Exception e, final String state) {
        try {
            long endTime = System.currentTimeMillis();
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            values.put("optType", state);
            // A null exception gives an empty errorInfo, while a non-null exception whose message
            // is null stores null.
            values.put("errorInfo", e != null ? e.getMessage() : "");
            values.put("happenTime", String.valueOf(endTime));
            // Sent as a dev trace rather than through logTripTrace, so the IBU/private routing
            // does not apply here.
            IMActionLogUtil.logDevTrace("dev_im_native_abnormalinfo", values);
        } catch (Exception exception) {

        }
    }

    public static void logExceptions(final String source, final Exception e) {
        // The map is built and sent inside the Runnable handed to ThreadUtils.threadWork, so
        // source and e are captured as finals and read only when that Runnable runs.
        ThreadUtils.threadWork(new Runnable() {
            @Override
            public void run() {
                Map<String, String> values = new HashMap<>();
                values.put("source", source);
                values.put("eMsg", e == null ? "" : e.getMessage());
                IMActionLogUtil.logDevTrace("dev_im_catchException", values);
            }
        });
    }

    public static void logGetConversation(int amount, boolean success, String eMsg) {
        Map<String, String> values = new HashMap<>();
        values.put(APPUtil.getGDPRPrefix() + "uid", IMLoginManager.instance().currentAccount());
        values.put("Amount", String.valueOf(amount));
        values.put("Status", String.valueOf(success));
        // eMsg is stored as given, including null.
        values.put(APPUtil.getGDPRPrefix() + "Memo", eMsg);
        IMActionLogUtil.logTripTrace("im_api_deletegroupchat", values);
    }

    public static void logGetConversationsBrief(boolean result, String eMsg) {
        Map<String, String> values = new HashMap<>();
        values.put(APPUtil.getGDPRPrefix() + "uid", IMLoginManager.instance().currentAccount());
        values.put("Status", String.valueOf(result));
        values.put(APPUtil.getGDPRPrefix() + "Memo", eMsg);
        // The result flag selects between two event keys and is also kept in the payload as
        // Status.
        if (result) {
            IMActionLogUtil.logTripTrace("o_im_httpservice_GetConversationsBrief_success", values);
        } else {
            IMActionLogUtil.logTripTrace("o_im_httpservice_GetConversationsBrief_fail", values);
        }
    }

    public static void logPagePerformance(String pageTag, long pageInTime) {
        try {
            long endTime = System.currentTimeMillis();
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            values.put("pageTag", pageTag);
            values.put("pageInTime", String.valueOf(pageInTime));
            // loadedTime is an absolute timestamp rather than a duration; the load time is
            // loadedTime minus pageInTime, e.g. 5400 - 5000 = 400 ms.
            values.put("loadedTime", String.valueOf(endTime));
            IMActionLogUtil.logTripTrace(" im_native_pageperformance", values);
        } catch (Exception e) {

        }
    }

    /**
     * Same payload and timing as logApiPerformance; only the event key differs.
     */
    public static void logSDKApiPerformance(String interfaceName, long beginTime, int errorCode) {
        try {
            long endTime = System.currentTimeMillis();
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            values.put("interfaceName", interfaceName);
            values.put("beginTime", String.valueOf(beginTime));
            values.put("totalTime", String.valueOf(endTime - beginTime));
            values.put("state", String.valueOf(errorCode));
            IMActionLogUtil.logTripTrace("100308", values);
        } catch (Exception e) {

        }
    }

    /**
     * 同步记录时间
     */
    public static void logSynchronizetime(long beginTime, String syncType) {
        try {
            long endTime = System.currentTimeMillis();
            // Example: beginTime 2000 and a current time of 2350 give totalTime "350".
            long diffTime = endTime - beginTime;
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            values.put("syncType", syncType);
            values.put("beginTime", String.valueOf(beginTime));
            values.put("totalTime", String.valueOf(diffTime));
            IMActionLogUtil.logTripTrace("im_native_synchronizetime", values);
        } catch (Exception e) {

        }
    }

    /**
     * 断线记录日志
     */
    public static void logTcpDisconnect() {
        try {
            long endTime = System.currentTimeMillis();
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            // The disconnect is stamped with the time this method runs.
            values.put("disconectTime", String.valueOf(endTime));
            IMActionLogUtil.logTripTrace("im_native_disconnect", values);
        } catch (Exception e) {

        }
    }

    /**
     * 重连记录日志
     */
    public static void logTcpReconnect(int reconnectTime, long beginTime) {
        try {
            Map<String, String> values = new HashMap<>();
            values.put(APPUtil.getGDPRPrefix() + "userInfo", CTChatLogWriteUtil.logUserInfo());
            // The reconnectTime parameter is stored under retryTime, while the reconnectTime key
            // holds the current clock; the clock is read again for totalTime, so the two readings
            // can differ slightly.
            values.put("reconnectTime", String.valueOf(System.currentTimeMillis()));
            values.put("retryTime", String.valueOf(reconnectTime));
            values.put("totalTime", String.valueOf((System.currentTimeMillis() - beginTime)));
            IMActionLogUtil.logTripTrace(" im_native_reconnect", values);
        } catch (Exception e) {

        }
    }

    public static String logUserInfo() {
        // json stays null only if the constructor throws; a failure in a later put still returns
        // the keys set before it.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("uid", IMLoginManager.instance().currentAccount());
            // The network class is read from the application context on each call, so it reflects
            // the connection at the moment the event is logged.
            json.put("network", NetworkUtil.getNetworkClassByType(BaseContextUtil.getApplicationContext()));
            json.put("system", "Android");
            json.put("systemVersion", CTChatLogWriteUtil.getSDKVersionInt());
            json.put("appVersion", IMSDKConfig.currentHttpVersion());
            json.put("model", CTChatLogWriteUtil.getDeviceModel()); // device
        } catch (Exception e) {

        }
        return json != null ? json.toString() : "";
    }

    /**
     * 手机sdk版本
     */
    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 手机型号
     */
    public static String getDeviceModel() {
        String model = null;
        // Build.MODEL is normalized so callers receive an empty string instead of null.
        model = Build.MODEL;
        if (model == null)
            model = "";
        return model;
    }
}
