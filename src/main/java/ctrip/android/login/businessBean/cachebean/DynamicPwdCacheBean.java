package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * The outcome of sending an SMS login code: the result and the sends left.
 */
public class DynamicPwdCacheBean extends CacheBean {
    public int result;
    public String resultMessage = "";
    public int iMaxSendTimes;
    public int iLeftSendTimes;
}
