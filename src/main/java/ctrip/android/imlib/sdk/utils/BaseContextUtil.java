/*
 * Holds one process-wide application Context, filled lazily from the app-info helper on the first
 * read unless a caller has already stored one with setAppContext.
 */
package ctrip.android.imlib.sdk.utils;

import android.content.Context;

import ctrip.android.imbridge.CTIMHelperHolder;

public class BaseContextUtil {
    private static Context appContext;

    public static Context getApplicationContext() {
        if (appContext == null) {
            appContext = CTIMHelperHolder.getAppInfoHelper().getApplicationContext();
        }
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
