package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * The third-party account of the login in progress, as the authentication service answered:
 * result 0 when it is bound to a member.
 */
public class OtherThirdAccountCacheBean extends CacheBean {
    private static OtherThirdAccountCacheBean instance;

    public int result;
    public String resultMessage = "";
    public String openID = "";
    public String accessToken = "";
    public String uid = "";
    public String bindMobileNum = "";
    public String bindMail = "";
    public String trdPartyMobileNum = "";

    public static synchronized OtherThirdAccountCacheBean getInstance() {
        if (instance == null) {
            instance = new OtherThirdAccountCacheBean();
        }
        return instance;
    }
}
