/*
 * Holds the SDK's process-wide settings in static fields: app ID and version, fixed HTTP and XMPP
 * version strings, source and system codes, the SOA service code, the account type and the OpenIM
 * host for each environment. Loading the class reads the application context twice, once for
 * ACTION_CHAT_MESSAGE and once in the static block that reads the app version. BaseContextUtil
 * therefore needs a context before any member here is touched. Setters only replace a static
 * value, and getters return the current value, so a change takes effect at the next read.
 */
package ctrip.android.imlib.nodb.sdk.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ctrip.android.imlib.nodb.sdk.utils.BaseContextUtil;

public class IMSDKConfig {

    /**
     * Keeps "1.0" whenever the package lookup in the static block throws NameNotFoundException.
     */
    private static String CTCHAT_APP_VERSION = "1.0";
    private static String CTCHAT_APP_ID = "99999999";
    /**
     * The default CTCHAT_APP_ID equals this value, so isMainApp returns true until setChatAppId
     * sets a different ID.
     */
    private static final String MAIN_APP_ID = "99999999";
    private static final String CTCHAT_HTTP_CURRENT_VERSION = "713.000";// http api 版本号
    private static final String CTCHAT_XMPP_CURRENT_VERSION = "1.3.0";
    private static final String CTCHAT_XMPP_ORIGINAL_VERSION = "1.0.0";
    private static final String CTCHAT_HTTP_SOURCEID = "8890";
    private static final String CTCHAT_HTTP_SYSTEMCODE = "32";
    private static final String CTCHAT_APP_PLATFORM = "ANDROID";

    /**
     * getBaseSOAUrl reads this value on every URL it builds. Endpoints that pass their own fixed
     * service code are not affected by it.
     */
    private static int SERVICE_CODE = 11679; //IM 在SOA2中的 ServiceCode
    /**
     * Only the values 0, 1 and 2 match the three account checks below. Any other value makes all
     * three checks return false.
     */
    private static int ACCOUNT_TYPE = 0; //账号类型，0 客人，1 商家，2 OpenIM一键注册账号

    /**
     * Computed once, when the class loads, from the package name plus ".im.message". It does not
     * change after that.
     */
    public final static String ACTION_CHAT_MESSAGE = BaseContextUtil.getApplicationContext().getPackageName() + ".im.message";

    //环境配置(OpenIM用)
    private static String ENV_HOST_FAT_FOR_OPENIM = "im.fat.test.example";
    private static String ENV_HOST_UAT_FOR_OPENIM = "im.uat.test.example";
    private static String ENV_HOST_PRD_FOR_OPENIM = "im.travel.example";

    /**
     * 获取应用id
     */
    public static String getChatAppID() {
        return CTCHAT_APP_ID;
    }

    /**
     * 设置子应用ID
     */
    public static void setChatAppId(String appId) {
        CTCHAT_APP_ID = appId;
    }

    public static String getChatAppVersion() {
        return CTCHAT_APP_VERSION;
    }

    public static String getChatAppPlatform() {
        return CTCHAT_APP_PLATFORM;
    }

    /**
     * 是否主APP
     */
    public static boolean isMainApp() {
        // The comparison ignores case, so "99999999" in any case counts as the main app. If
        // setChatAppId was given null, this call throws NullPointerException.
        return CTCHAT_APP_ID.equalsIgnoreCase(MAIN_APP_ID);
    }

    public static String originalXmppVersion() {
        return CTCHAT_XMPP_ORIGINAL_VERSION;
    }

    public static String currentXmppVersion() {
        return CTCHAT_XMPP_CURRENT_VERSION;
    }

    public static String currentHttpVersion() {
        return CTCHAT_HTTP_CURRENT_VERSION;
    }

    public static String currentSystemCode() {
        return CTCHAT_HTTP_SYSTEMCODE;
    }

    public static String currentSourceID() {
        return CTCHAT_HTTP_SOURCEID;
    }

    public static int getServiceCode() {
        return SERVICE_CODE;
    }

    public static void setServiceCode(int serviceCode) {
        IMSDKConfig.SERVICE_CODE = serviceCode;
    }

    public static int getAccountType() {
        return ACCOUNT_TYPE;
    }

    public static void setAccountType(int accountType) {
        IMSDKConfig.ACCOUNT_TYPE = accountType;
    }

    public static String getEnvHostFatForOpenim() {
        return ENV_HOST_FAT_FOR_OPENIM;
    }

    public static void setEnvHostFatForOpenim(String envHostFatForOpenim) {
        ENV_HOST_FAT_FOR_OPENIM = envHostFatForOpenim;
    }

    public static String getEnvHostUatForOpenim() {
        return ENV_HOST_UAT_FOR_OPENIM;
    }

    public static void setEnvHostUatForOpenim(String envHostUatForOpenim) {
        ENV_HOST_UAT_FOR_OPENIM = envHostUatForOpenim;
    }

    public static String getEnvHostPrdForOpenim() {
        return ENV_HOST_PRD_FOR_OPENIM;
    }

    public static void setEnvHostPrdForOpenim(String envHostPrdForOpenim) {
        ENV_HOST_PRD_FOR_OPENIM = envHostPrdForOpenim;
    }

    /**
     * 是否是OpenIM一键注册相关
     */
    public static boolean isOpenIMAccount() {
        return ACCOUNT_TYPE == 2;
    }

    public static boolean isCtripCustomerAccount() {
        return ACCOUNT_TYPE == 0;
    }

    public static boolean isCtripBizAccount() {
        return ACCOUNT_TYPE == 1;
    }


    static {
        // Static initializers run in the order they appear in the source, so ACTION_CHAT_MESSAGE
        // is already set when this block runs. This block overwrites the default version with the
        // installed package's versionName.
        PackageManager packageManager = BaseContextUtil.getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(BaseContextUtil.getApplicationContext().getPackageName(), 0);
            CTCHAT_APP_VERSION = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, and CTCHAT_APP_VERSION keeps its default "1.0".
            e.printStackTrace();
        }
    }
}
