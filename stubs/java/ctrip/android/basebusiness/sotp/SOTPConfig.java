// Stand-in for the travel platform's SOTP library: the app's SOTP business settings (whether
// HTTP requests may travel through the SOTP gateway, and for which URLs). Without settings the
// app sends its HTTP requests directly.
package ctrip.android.basebusiness.sotp;

import java.util.List;

public class SOTPConfig {
    private static final SOTPConfig instance = new SOTPConfig();
    private SOTPBusiness sotpBusiness;

    public interface SOTPBusiness {
        boolean isHttpToTcpEnabled();

        List<String> getHttpToTcpBlackList();

        List<String> getHttpToTcpWhiteList();
    }

    public static SOTPConfig instance() {
        return instance;
    }

    public SOTPBusiness getSOTPBusiness() {
        return sotpBusiness;
    }

    public void setSOTPBusiness(SOTPBusiness business) {
        this.sotpBusiness = business;
    }
}
