package ctrip.business.pic.album.utils;

/**
 * Tells a tap that follows another within half a second, so the picker acts on it once.
 */
public class CheckDoubleClick {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
