package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * A verification code sent or checked: the result, the sends left and the token a checked code gives.
 */
public class VerifyCodeCacheBean extends CacheBean {
    private static VerifyCodeCacheBean instance;

    public int result;
    public String resultMessage = "";
    public int iMaxSendTimes;
    public int iLeftSendTimes;
    public String token = "";
    public String uID = "";
    public String expirationTime = "";

    public static synchronized VerifyCodeCacheBean getInstance() {
        if (instance == null) {
            instance = new VerifyCodeCacheBean();
        }
        return instance;
    }

    public void clean() {
        result = 0;
        resultMessage = "";
        iMaxSendTimes = 0;
        iLeftSendTimes = 0;
        token = "";
        uID = "";
        expirationTime = "";
    }
}
