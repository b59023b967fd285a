// Stand-in for the travel platform's network library: takes the app's network settings at start
// (the SOTP options, with the client id provider, and the HTTP options) and hands them to the
// SOTP and HTTP stand-ins. Whether the device is on an overseas network is read from the mobile
// network's country.
package ctrip.android.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ctrip.android.http.HttpConfig;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.FoundationContextHolder;

public class NetworkConfigManager {
    private static final NetworkConfigManager instance = new NetworkConfigManager();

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

    /** True when the mobile network is known and not in mainland China. */
    public boolean isNetworkOversea() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        return !TextUtils.isEmpty(country) && !"cn".equalsIgnoreCase(country);
    }
}
