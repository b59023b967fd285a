package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * The outcome of the last login request: its result, the error code and message the server gave.
 */
public class LoginCacheBean extends CacheBean {
    private static LoginCacheBean instance;

    public int result;
    public int errorCode;
    public String regMsgString = "";
    public String userRegisterUserID = "";
    public Object passwordPolicyModel;

    public static synchronized LoginCacheBean getInstance() {
        if (instance == null) {
            instance = new LoginCacheBean();
        }
        return instance;
    }

    public void clean() {
        result = 0;
        errorCode = 0;
        regMsgString = "";
        userRegisterUserID = "";
        passwordPolicyModel = null;
    }
}
