// Stand-in for the platform push SDK's token storage (the platform's push SDK, not rebuilt).
package ctrip.android.pushsdkv2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {
    private static final String PREFS = "ctrip_push_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString("push_token", "");
    }

    public static void savePushToken(Context context, String token, String extData) {
        prefs(context).edit().putString("push_token", token).putString("push_token_ext", extData).apply();
    }
}
