/*
 * Android logging with one tag per class, taken from the class's simple name. Messages are
 * expanded with String.format before they are written. Debug output goes through LogUtils behind
 * one switch that every logger shares. The other levels go straight to android.util.Log.
 */
package ctrip.android.imlib.sdk.db.util;

import android.util.Log;

import ctrip.android.imlib.sdk.utils.LogUtils;

/**
 * Per-class logger of the IM SDK; messages may carry String.format arguments.
 */
public class IMLogger {
    /**
     * This is static, so calling setEnableLog on any one logger turns debug output on or off for
     * all of them.
     */
    private static volatile boolean enableLog;

    private final String tag;

    private IMLogger(String tag) {
        this.tag = tag;
    }

    public static IMLogger getLogger(Class<?> cls) {
        return new IMLogger(cls.getSimpleName());
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        // If the pattern fails to format, for example "%d" with the argument "x", the raw message
        // is written instead.
        try {
            return String.format(message, args);
        } catch (Exception e) {
            return message;
        }
    }

    /**
     * Debug lines are written only while logging is enabled; the other levels always are.
     */
    public void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public void d(String message, Object... args) {
        if (enableLog) {
            LogUtils.d(tag, format(message, args));
        }
    }

    public void i(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void w(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void e(String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public void error(Throwable throwable) {
        Log.e(tag, "error", throwable);
    }
}
