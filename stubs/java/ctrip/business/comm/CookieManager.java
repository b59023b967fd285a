// Stand-in for the travel platform's SOTP library: whether SOTP requests carry the cookies in
// their head.
package ctrip.business.comm;

public class CookieManager {
    private static final CookieManager instance = new CookieManager();
    private volatile boolean tcpHeadEnable;

    public static CookieManager getInstance() {
        return instance;
    }

    public void setTcpHeadEnable(boolean enable) {
        tcpHeadEnable = enable;
    }

    public boolean isTcpHeadEnable() {
        return tcpHeadEnable;
    }
}
