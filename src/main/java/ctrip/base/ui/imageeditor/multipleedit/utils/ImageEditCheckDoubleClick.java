package ctrip.base.ui.imageeditor.multipleedit.utils;

/**
 * Drops a second tap that follows the first within half a second.
 */
public class ImageEditCheckDoubleClick {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
