// Stand-in for the IM SDK's common library: L, its logger, writing to android.util.Log under a
// settable tag; debug lines only while debug logging is on.
package android.common.lib.logcat;

import android.content.Context;
import android.util.Log;

public class L {
    private static String tag = "L";
    private static boolean enableDebug = true;
    private static Context context;

    public static void setTag(String newTag) {
        if (newTag != null) {
            tag = newTag;
        }
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    public static void d(String msg) {
        if (enableDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String subTag, String msg) {
        if (enableDebug) {
            Log.d(tag, subTag + ": " + msg);
        }
    }

    public static void d(String subTag, String format, Object... args) {
        if (enableDebug) {
            Log.d(tag, subTag + ": " + (args == null || args.length == 0 ? format : String.format(format, args)));
        }
    }

    public static void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(Throwable t) {
        Log.e(tag, "exception", t);
    }
}
