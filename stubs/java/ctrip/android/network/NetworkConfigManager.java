// Stand-in for the travel platform's network library: the network settings the app's services
// share. Whether the device is on an overseas network is read from the mobile network's country.
package ctrip.android.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;

public class NetworkConfigManager {
    private static final NetworkConfigManager instance = new NetworkConfigManager();

    public static NetworkConfigManager getInstance() {
        return instance;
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
