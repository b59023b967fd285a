// Stand-in for the travel platform's client-info service: the client id this installation got
// from the server, kept in the app's shared preferences.
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class ClientID {
    private static final String PREFS = "ctrip_client_info";
    private static final String KEY = "client_id";

    public static String getClientID() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY, "");
    }

    public static void saveClientID(String clientID) {
        SharedPreferences prefs = prefs();
        if (prefs != null && clientID != null && !clientID.isEmpty()) {
            prefs.edit().putString(KEY, clientID).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = FoundationContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
