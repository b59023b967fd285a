package ctrip.business.pic.album.utils;

import android.os.SystemClock;

/**
 * Tells a tap that follows another within half a second, so the picker acts on it once. A check
 * in the same millisecond as the last accepted one is the same tap (a handler and the method it
 * calls both check), so it is not counted as fast.
 */
public class CheckDoubleClick {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long diff = now - lastClickTime;
        if (0 < diff && diff < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
