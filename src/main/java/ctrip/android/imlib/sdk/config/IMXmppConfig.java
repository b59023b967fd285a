/*
 * Answers the XMPP connection's tuning and routing questions for the rest of the SDK. Most
 * switches read one JSON key from the IM XMPP config model held by IMCoreConfigManager, parsing it
 * anew on every call. They fall back to a fixed default when the model is null or parsing throws.
 * Host, domain and port come from IMNaviManager's navigation models, with IMSDKConfig's production
 * values as fallbacks. Static state is limited to CLIENT_RESOURCE, the TLS override, the last
 * connect-check time and the cached matching-domain list.
 */
package ctrip.android.imlib.sdk.config;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.xmpp.IMNaviConfigModel;
import ctrip.android.imlib.sdk.communication.xmpp.IMNaviManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.manager.IMCoreConfigManager;
import ctrip.android.imlib.sdk.utils.APPUtil;
import ctrip.android.imlib.sdk.utils.Base64Util;

import java.util.List;

import org.json.JSONObject;

/**
 * 类名 : IMXmppConfig
 * 类描述 :　该类会重新设置XMPPTCPConnectionConfiguration类中定义的一些静态常量
 */
public class IMXmppConfig {

    /**
     * The XMPP resource of this client, set by xmppResource().
     */
    public static String CLIENT_RESOURCE;

    /**
     * 是否在XMPP开启调试Log
     */
    public static boolean isNeedXmppLog() {
        // Being on an IM page forces logging on, without looking at the config.
        if (CTIMHelperHolder.getAppInfoHelper().inIMPage()) {
            return true;
        }
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject needLog = new JSONObject(configModel.configContent);
                // A missing key defaults to 1, so only an explicit needLog of 0 turns logging off;
                // needLog 5 still gives true, and any parse error ends at the default true.
                return needLog.optInt("needLog", 1) == 0 ? false : true;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 获取TCP建立的连接超时时间,配置单位为秒,返回毫秒
     */
    public static int getTCPConnectTimeout() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject connectTimeout = new JSONObject(configModel.configContent);
                // The config is in seconds and the result in milliseconds: connect_timeout 15
                // gives 15000, and a missing key or model gives 8000.
                return connectTimeout.optInt("connect_timeout", 8) * 1000;
            }
        } catch (Exception e) {
        }
        return 8 * 1000;
    }

    /**
     * 是否开启重连功能
     */
    public static boolean needRestoreXmppManager() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject restore_xmpp = new JSONObject(configModel.configContent);
                // Only restore_xmpp 0 disables reconnecting; a missing key, a missing model or a
                // parse error all give true.
                return restore_xmpp.optInt("restore_xmpp", 1) == 0 ? false : true;
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * 获取Ping信息服务间隔
     *
     * @return
     */
    public static int getPingIntervalSeconds() {
        // Fixed at 45 seconds and not read from the config.
        return 45;
    }

    /**
     * 获取Ping信息服务超时时间
     *
     * @return
     */
    public static int getPingTimeoutMills() {
        return 10 * 1000;
    }

    public static String kPass() {
        return Base64Util.decodeStr("YkVtUG9tTDZMcDJLM1BSMw==");
    }

    public static void disableTLSConnection() {
        // Once this runs, the override wins over the config in isEnableTLSConnection for the rest
        // of the process; nothing in this class sets it back.
        enableTLS = false;
    }

    public static boolean isEnableTLSConnection() {
        // Null means no override was set, so the config decides.
        if (enableTLS != null) {
            return enableTLS;
        }
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject enableTlsV2 = new JSONObject(configModel.configContent);
                // TLS is on only when enableTlsV2 is exactly 1; a missing key reads as 0, so off.
                return enableTlsV2.optInt("enableTlsV2", 0) == 1 ? true : false;
            }
        } catch (Exception e) {
        }
        // Reached only when the model is null or unreadable: TLS then defaults on whenever
        // APPUtil.isMainAPP reports false.
        return APPUtil.isMainAPP() == false;
    }

    /**
     * 获取XMPP的Resource(服务类型)
     *
     * @return
     */
    public static String xmppResource() {
        String xmppResouce = IMSDKConfig.getChatAppPlatform()
                + "-"
                + IMSDKConfig.getChatAppID()
                + "-"
                + IMSDKConfig.getChatAppVersion();
        // Side effect: overwrites the static CLIENT_RESOURCE. It must run before a
        // connection configuration that relies on it is built. With the defaults this gives
        // "ANDROID-99999999-1.0_1.3.0".
        CLIENT_RESOURCE = xmppResouce + "_" + IMSDKConfig.currentXmppVersion();
        return CLIENT_RESOURCE;
    }

    /**
     * 是否需要使用xmpp的方式进行登录
     *
     * @return
     */
    public static boolean useXmppLogin() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject useXmpp = new JSONObject(configModel.configContent);
                // Off unless xmpp_login is exactly 1; a missing model or a parse error also gives
                // false.
                return useXmpp.optInt("xmpp_login", 0) == 1 ? true : false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否采用强制链接，否则直接使用重连的方式链接XMPP
     *
     * @return
     */
    public static boolean forceConnectInsteadOfReconnect() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject useForceConnect = new JSONObject(configModel.configContent);
                // A missing key reads as 1, so forced connect is on by default; any value other
                // than 1 selects reconnect.
                return useForceConnect.optInt("xmpp_forceConnect", 1) == 1 ? true : false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 发送同步通知广播
     */
    public static void sendNotifySync() {
        // The intent carries only the CHAT_NOTIFICATION_SYNC action and no extras, so receivers
        // must match on that action string.
        Intent intent = new Intent();
        intent.setAction("CHAT_NOTIFICATION_SYNC");
        IMSDK.getContext().sendBroadcast(intent);
    }

    /**
     * 从导航配置中获取xmpp的domain
     */
    public static String getXmppDomain() {
        // The model is dereferenced directly, so getNaviConfigModel must return a non-null model;
        // an empty domain falls back to the production domain.
        IMNaviConfigModel config = IMNaviManager.instance().getNaviConfigModel();
        logger.e("xmpp domain is : " + config.domain);
        if (!TextUtils.isEmpty(config.domain)) {
            return config.domain;
        }
        return IMSDKConfig.getEnvDomainPrdForOpenim();
    }

    public static String getXmppHost() {
        IMNaviConfigModel config = IMNaviManager.instance().getNaviConfigModel();
        logger.e("xmpp host is : " + config.host);
        if (!TextUtils.isEmpty(config.host)) {
            return config.host;
        }
        return IMSDKConfig.getEnvHostPrdForOpenim();
    }

    public static int getXmppPort() {
        IMNaviConfigModel config = IMNaviManager.instance().getNaviConfigModel();
        logger.e("xmpp port is : " + config.port);
        // Port 0 means the navigation config set none, so the fixed TCP port from IMSDKConfig is
        // returned instead.
        if (config.port != 0) {
            return config.port;
        }
        return IMSDKConfig.getEnvTcpPort();
    }

    public static String getJsonDomain() {
        // Reads the separate JSON navigation model but uses the same production-domain fallback as
        // getXmppDomain.
        IMNaviConfigModel config = IMNaviManager.instance().getJsonNaviConfigModel();
        logger.e("Json domain is : " + config.domain);
        if (!TextUtils.isEmpty(config.domain)) {
            return config.domain;
        }
        return IMSDKConfig.getEnvDomainPrdForOpenim();
    }

    /**
     * 在进行IM连接时，是否增加随机延迟,默认关闭
     */
    public static boolean addConnectDelay() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject connectDelay = new JSONObject(configModel.configContent);
                // Random connect delay is enabled only by connectDelayTask 1; the default is off.
                return connectDelay.optInt("connectDelayTask", 0) == 1 ? true : false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否允许重复建立连接
     */
    public static boolean couldConnectRepeatedly() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject connectRepeatedly = new JSONObject(configModel.configContent);
                // Read as a boolean rather than an int; a missing key, a missing model or a parse
                // error all give true.
                return connectRepeatedly.optBoolean("connectRepeatedly", true);
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 检测是否需要将Connect接口进行重新链接，检测间隔时间取决于配置
     */
    public static boolean couldCheckingConnectOnConfig() {
        // Interval in milliseconds; a configured value of 0 or less disables the check, so the
        // method then always returns false.
        int duration = 8000;
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                JSONObject connectCheckingTask = new JSONObject(configModel.configContent);
                duration = connectCheckingTask.optInt("checkConnectDuration", 8000); //默认为8s
            }
        } catch (Exception e) {
        }
        if (duration > 0) {
            long now = System.currentTimeMillis();
            // Math.abs also treats a backward clock jump larger than the interval as elapsed.
            long duration_time = Math.abs(now - lastCheckingTime);
            if (duration_time > duration) {
                // Updated only when true is returned; with 8000, calls at t, t+5s and t+9s give
                // true, false, true.
                lastCheckingTime = now;
                return true;
            }
        }
        return false;
    }
    /**
     * Starts at 0, so the first check after the process starts always passes.
     */
    private static long lastCheckingTime = 0;//上次检查connect的时间

    /**
     * @return 满足匹配规则的域名列表
     */
    public static List<String> getMatchingDomainList() {
        // A parsed list is returned for the rest of the process; a null result is not cached, so
        // the mobile config is read again next time.
        if (matchingDomainList != null) {
            return matchingDomainList;
        }

        ConfigModel configModel = CTIMHelperHolder.getMobileConfigHelper().getMobileConfigModelByCategory("IMJIDParsingConfig");
        try {
            // If the mobile config returns no model, this dereference throws, and the outer catch
            // makes the method return null.
            com.alibaba.fastjson.JSONObject localDomain = JSON.parseObject(configModel.configContent);
            if (localDomain != null && localDomain.containsKey("matchingDomainList")) {
                String domainString = localDomain.getString("matchingDomainList");
                try {
                    if (!TextUtils.isEmpty(domainString)) {
                        // Expects a JSON array of strings; a two-element array gives a two-item
                        // list, and a malformed value leaves the list null.
                        matchingDomainList = JSON.parseArray(domainString, String.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchingDomainList;
    }

    private static List<String> matchingDomainList = null;
    /**
     * A Boolean, so "not set" (null) can be told apart from false; only disableTLSConnection
     * assigns it.
     */
    private static Boolean enableTLS;
    private static IMLogger logger = IMLogger.getLogger(IMXmppConfig.class);
}
