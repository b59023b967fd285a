// Stand-in for the travel platform's client-info service: the client id the platform gave this
// device, kept on the device. Before one is saved the id is the platform's "none" value.
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class ClientID {
    private static final String DEFAULT_CLIENTID = "00000000000000000000";
    private static final String STORE = "ctrip_client_id";
    private static String clientID;

    public static synchronized String getClientID() {
        if (clientID == null) {
            Context context = FoundationContextHolder.getContext();
            if (context != null) {
                clientID = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString("clientID", null);
            }
        }
        return clientID == null ? DEFAULT_CLIENTID : clientID;
    }

    public static synchronized void saveClientID(String newClientID) {
        clientID = newClientID;
        Context context = FoundationContextHolder.getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
            editor.putString("clientID", newClientID).apply();
        }
    }
}
