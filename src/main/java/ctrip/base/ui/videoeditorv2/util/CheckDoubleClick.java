package ctrip.base.ui.videoeditorv2.util;

/**
 * Drops a second tap that comes within half a second of the first.
 */
public class CheckDoubleClick {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
