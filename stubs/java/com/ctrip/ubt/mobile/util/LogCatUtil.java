// Stand-in for the UBT analytics SDK of the travel platform: the SDK's own log lines.
package com.ctrip.ubt.mobile.util;

import android.util.Log;

public class LogCatUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
