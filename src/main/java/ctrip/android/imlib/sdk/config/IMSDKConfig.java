/*
 * Holds the SDK's process-wide settings in static fields. These include the app ID that tells the
 * main app from others, the account type, the service code used in SOA paths, a cookie string,
 * per-environment XMPP hosts and domains, and fixed protocol versions. Loading the class reads the
 * application context for the broadcast action name and for the package's version name, so
 * BaseContextUtil must already hold a context by then. Setters are plain static writes without
 * synchronization, and reads before a setter runs see the defaults.
 */
package ctrip.android.imlib.sdk.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

/**
 * 类名 : IMSDKConfig
 * 类描述 : SDK配置类
 */
public class IMSDKConfig {

    /**
     * Starts equal to MAIN_APP_ID, so isMainApp is true until setChatAppID stores a different ID.
     */
    private static String CTCHAT_APP_ID = "99999999";
    public static final String MAIN_APP_ID = "99999999";
    public static final String IBU_APP_ID = "37";
    /**
     * Computed once when the class loads, by appending .im.message to the package name; for
     * package a.b this gives a.b.im.message.
     */
    public static final String ACTION_CHAT_MESSAGE = BaseContextUtil.getApplicationContext().getPackageName() + ".im.message";
    private static String ENV_HOST_FAT_FOR_OPENIM = "im3.fat.test.example";
    private static String ENV_HOST_UAT_FOR_OPENIM = "im3.uat.test.example";
    private static String ENV_DOMAIN_FAT_FOR_OPENIM = "im.fat.test.example";
    private static String ENV_DOMAIN_UAT_FOR_OPENIM = "im.uat.test.example";
    private static String ENV_HOST_PRD_FOR_OPENIM = "im3.prod.example";
    private static String ENV_DOMAIN_PRD_FOR_OPENIM = "im.prod.example";
    private static final int ENV_TCP_PORT = 8080;
    private static final String CTCHAT_HTTP_SYSTEMCODE = "32";
    private static final String CTCHAT_HTTP_SOURCEID = "8890";
    private static final String CTCHAT_HTTP_CURRENT_VERSION = "839.000";
    private static final String CTCHAT_XMPP_CURRENT_VERSION = "1.3.0";
    private static final String CTCHAT_XMPP_ORIGINAL_VERSION = "1.0.0";

    /**
     * Fallback version, kept only when the package lookup in the static block fails; otherwise
     * replaced by the installed versionName.
     */
    private static String CTCHAT_APP_VERSION = "1.0";

    /**
     * Default service code; IMUrlConfig turns it into the prefix 11679/json/ for most endpoints.
     */
    private static int SERVICE_CODE = 11679;
    /**
     * Left at 0 until setAccountType runs, so by default the account counts as type 0.
     */
    private static int ACCOUNT_TYPE;
    private static String bCookieString;
    private static final String CTCHAT_APP_PLATFORM = "ANDROID";

    static {
        PackageManager manager = BaseContextUtil.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests no extra package data, since only versionName is read.
            packageInfo = manager.getPackageInfo(BaseContextUtil.getApplicationContext().getPackageName(), 0);
            CTCHAT_APP_VERSION = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the previous version value stays in place.
            e.printStackTrace();
        }
    }

    /**
     * 当前应用为主App
     *
     * @return
     */
    public static boolean isMainApp() {
        // Case-insensitive match of the current app ID; with the default ID this returns true.
        return CTCHAT_APP_ID.equalsIgnoreCase(MAIN_APP_ID);
    }

    /**
     * 当前应用标准为IBU
     *
     * @return
     */
    public static boolean isIBUApp() {
        return CTCHAT_APP_ID.equalsIgnoreCase(IBU_APP_ID);
    }

    /**
     * 当前用户为主App用户
     *
     * @return
     */
    public static boolean isCtripCustomerAccount() {
        return ACCOUNT_TYPE == 0;
    }

    /**
     * 当前用户为OpenIM小二用户
     *
     * @return
     */
    public static boolean isCtripBizAccount() {
        return ACCOUNT_TYPE == 1;
    }

    /**
     * 当前用户为OpenIM用户
     *
     * @return
     */
    public static boolean isOpenIMAccount() {
        return ACCOUNT_TYPE == 2;
    }

    public static int getAccountType() {
        return ACCOUNT_TYPE;
    }

    /**
     * No range check: any int is stored, and a value other than 0, 1 or 2 makes all three
     * account-type checks return false.
     */
    public static void setAccountType(int account_type) {
        ACCOUNT_TYPE = account_type;
    }

    /**
     * 获得服务码
     *
     * @return
     */
    public static int getServiceCode() {
        return SERVICE_CODE;
    }

    /**
     * 设置服务码，默认为11679
     *
     * @param serviceCode
     */
    public static void setServiceCode(int serviceCode) {
        SERVICE_CODE = serviceCode;
    }

    /**
     * 设置应用标准ID
     *
     * @param ctChatAppID
     */
    public static void setChatAppID(String ctChatAppID) {
        // Null or empty IDs are ignored, so the previous app ID stays in effect.
        if (!TextUtils.isEmpty(ctChatAppID)) {
            IMSDKConfig.CTCHAT_APP_ID = ctChatAppID;
        }
    }

    public static String getBCookieString() {
        return bCookieString;
    }

    public static void setBCookieString(String cookieString) {
        bCookieString = cookieString;
    }

    /**
     * 获取业务线的应用标识ID
     *
     * @return
     */
    public static String getChatAppID() {
        return CTCHAT_APP_ID;
    }

    /**
     * 应用平台标志
     *
     * @return
     */
    public static String getChatAppPlatform() {
        return CTCHAT_APP_PLATFORM;
    }

    /**
     * 应用版本号
     *
     * @return
     */
    public static String getChatAppVersion() {
        return CTCHAT_APP_VERSION;
    }

    /**
     * 获取当前的Http传输主版本号
     */
    public static String currentHttpVersion() {
        // Passes the built-in value 839.000 to the registered app-info helper, and the helper's
        // result is returned as the HTTP version.
        return CTIMHelperHolder.getAppInfoHelper().currentHttpVersion(CTCHAT_HTTP_CURRENT_VERSION);
    }

    public static String currentSourceID() {
        // Same pattern as currentHttpVersion, with 8890 as the built-in source ID passed to the
        // helper.
        return CTIMHelperHolder.getAppInfoHelper().currentSourceID(CTCHAT_HTTP_SOURCEID);
    }

    public static String currentSystemCode() {
        return IMSDKConfig.CTCHAT_HTTP_SYSTEMCODE;
    }

    public static String currentXmppVersion() {
        return CTCHAT_XMPP_CURRENT_VERSION;
    }

    public static String originalXmppVersion() {
        return CTCHAT_XMPP_ORIGINAL_VERSION;
    }

    /**
     * 获取OpenIm的doamin
     *
     * @return
     */
    public static String getEnvDomainFatForOpenim() {
        return ENV_DOMAIN_FAT_FOR_OPENIM;
    }

    /**
     * 设置OpenIM UAT环境的host
     *
     * @param envDomainUatForOpenim
     */
    public static void setEnvHostUatForOpenim(String envDomainUatForOpenim) {
        // Writes the UAT host field; the domain fields have no setters here.
        ENV_HOST_UAT_FOR_OPENIM = envDomainUatForOpenim;
    }

    public static String getEnvHostFatForOpenim() {
        return ENV_HOST_FAT_FOR_OPENIM;
    }

    public static void setEnvHostFatForOpenim(String envHostFatForOpenim) {
        ENV_HOST_FAT_FOR_OPENIM = envHostFatForOpenim;
    }

    public static String getEnvHostPrdForOpenim() {
        return ENV_HOST_PRD_FOR_OPENIM;
    }

    public static void setEnvHostPrdForOpenim(String envHostPrdForOpenim) {
        ENV_HOST_PRD_FOR_OPENIM = envHostPrdForOpenim;
    }

    public static String getEnvHostUatForOpenim() {
        return ENV_HOST_UAT_FOR_OPENIM;
    }

    /**
     * 获取TCP端口
     *
     * @return
     */
    public static int getEnvTcpPort() {
        // Fixed 8080; IMXmppConfig.getXmppPort falls back to it when the navigation config reports
        // port 0.
        return ENV_TCP_PORT;
    }

    public static String getEnvDomainUatForOpenim() {
        return ENV_DOMAIN_UAT_FOR_OPENIM;
    }

    public static String getEnvDomainPrdForOpenim() {
        return ENV_DOMAIN_PRD_FOR_OPENIM;
    }
}
