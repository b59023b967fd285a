/*
 * Guards that throw at once on a false argument, a null value, or a call made from the main
 * thread.
 */
package ctrip.business.filedownloader.utils;

import android.os.Looper;

/**
 * 参数与线程检查
 */
public final class Precondition {
    private Precondition() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the value so it can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void assertNotMainThread() {
        // Compares Loopers to spot the main thread; a thread with no Looper gets null here and
        // passes the check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
