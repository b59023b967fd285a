package com.ctrip.implus.lib.utils;

import android.content.Context;

/**
 * Holds the application context that the SDK was initialised with.
 */
public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext() == null ? value : value.getApplicationContext();
    }
}
