// Stand-in for the UBT analytics SDK of the travel platform: the SDK's settings on the device.
package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class ConfigService {
    private static final String PREFS = "ubt_settings";

    public static String getSettings(Context context, String key, String defaultValue) {
        return context == null ? defaultValue : prefs(context).getString(key, defaultValue);
    }

    public static long getSettingsLongValue(Context context, String key, long defaultValue) {
        try {
            return Long.parseLong(getSettings(context, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void updateSettings(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void addInfoToSettings(Context context, Map<String, String> values) {
        if (context == null || values == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
