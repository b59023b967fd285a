package android.common.lib.logcat;

import android.content.Context;
import android.util.Log;

/**
 * The IM library's logger: one tag, debug output only when enabled.
 */
public class L {
    private static String tag = "L";
    private static boolean enableDebug = false;
    private static Context context;

    public static void setTag(String value) {
        tag = value;
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static void setEnableDebug(boolean value) {
        enableDebug = value;
    }

    public static void d(String message) {
        if (enableDebug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void w(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void exception(Throwable e) {
        Log.e(tag, "exception", e);
    }
}
