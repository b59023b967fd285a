// Stand-in for the travel platform's network library: takes the app's network settings at start
// (the SOTP options, with the client id provider, and the HTTP options) and hands them to the
// SOTP and HTTP stand-ins.
package ctrip.android.network;

import ctrip.android.http.HttpConfig;
import ctrip.business.comm.CommConfig;

public class NetworkConfigManager {
    private static final NetworkConfigManager instance = new NetworkConfigManager();
    private volatile boolean networkOversea;

    public static class SOTPConfigOption {
        CommConfig.ClientIDProvider clientIDProvider;

        public SOTPConfigOption setClientIDProvider(CommConfig.ClientIDProvider provider) {
            this.clientIDProvider = provider;
            return this;
        }
    }

    public static NetworkConfigManager getInstance() {
        return instance;
    }

    public void init(SOTPConfigOption sotpOption, HttpConfig.HttpConfigOptions httpOptions) {
        if (sotpOption != null && sotpOption.clientIDProvider != null) {
            CommConfig.getInstance().setClientIDProvider(sotpOption.clientIDProvider);
        }
        HttpConfig.init(httpOptions);
    }

    /** Whether the device reaches the gateways from abroad; the stand-in gateway is local. */
    public boolean isNetworkOversea() {
        return networkOversea;
    }
}
