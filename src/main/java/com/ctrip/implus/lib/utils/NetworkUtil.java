/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, so both
 * public checks share one lookup and treat a missing context, service or network as having no
 * network.
 */
package com.ctrip.implus.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be present but not yet connected, so isConnected is checked as well as
        // null.
        return info != null && info.isConnected();
    }

    /**
     * 1 on Wi-Fi, 2 on a mobile network, 0 without a network.
     */
    public static int getNetworkClassByType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, also gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
