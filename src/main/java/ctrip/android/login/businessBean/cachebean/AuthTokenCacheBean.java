package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * The outcome of a request made with a mobile token (registration, password reset).
 */
public class AuthTokenCacheBean extends CacheBean {
    private static AuthTokenCacheBean instance;

    public int result;
    public String resultMessage = "";

    public static synchronized AuthTokenCacheBean getInstance() {
        if (instance == null) {
            instance = new AuthTokenCacheBean();
        }
        return instance;
    }

    public void clean() {
        result = 0;
        resultMessage = "";
    }
}
