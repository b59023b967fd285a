/*
 * Shared constants for the login library: a network error code, the default login tag, key strings
 * for cached login values, intent extras and stored preferences, a data file name, a trace key,
 * and gateway URL prefixes for each environment. The gateway prefixes are public and not final, so
 * any code can replace them at runtime.
 */
package ctrip.android.ctbloginlib.constants;

/**
 * B账号相关常量
 */
public class BLoginConstant {

    public static final int ERROR_CODE_NO_NETWORK = -1000;
    /**
     * Tag the builder constructors use when none is given.
     */
    public static final String TAG_BEST_LOGIN = "bestLogin";

    /**
     * 重要参数功能key
     */
    public static final String LOGIN_STATUS_FLAG = "loginStatusFrag";
    public static final String LOGIN_CUID = "loginCUID";
    public static final String LOGIN_AUTH_BTICKET = "loginAuthBTicket";
    public static final String LOGIN_AUTH_CTICKET = "loginAuthCTicket";
    public static final String LOGIN_BUID = "loginBUID";
    public static final String LOGIN_REQUEST_CODE = "loginRequestCode";
    public static final String LAST_NEED_SOURCE_ACCOUNT = "lastNeedSourceAccount";
    /**
     * Equals the simple name of the request builder class.
     */
    public static final String LOGIN_BUILDER = "LoginModelBuilder";

    /**
     * intent中传输常量
     */
    public static final String KEY_ACCOUNT_NAME = "accountName";
    public static final String KEY_SECURITYPHONE_LIST = "securityPhoneList";
    public static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";
    public static final String KEY_APP = "app";
    public static final String KEY_PLATFORM = "Platform";
    public static final String KEY_RETURN_CODE = "returnCode";
    public static final String KEY_LOGIN_RESULT = "loginResult";

    /**
     * 国家区号存储key
     */
    public static final String SP_COUNTRY_CODE_KEY = "country_code";

    /**
     * 具体延伸功能常量
     */
    public static final String defaultCountryCodeF = "country_phone_code.data";
    public static final String DEV_TRACE_ACCOUNT_B_LOGOUT_RESULT = "d_account_b_logout_result";

    /************************** 登录 网关地址设置 ***************************/
    /*测试地址*/
    public static String FAT_GATEWAY_PREFIX_PATH = "https://gateway.fat.example/restapi/passport/gateway/";
    /*仿真测试地址*/
    public static String UAT_GATEWAY_PREFIX_PATH = "https://gateway.uat.example/restapi/passport/gateway/";
    /*生产地址*/
    public static String PRO_GATEWAY_PREFIX_PATH = "https://gateway.example/restapi/passport/gateway/";
}
