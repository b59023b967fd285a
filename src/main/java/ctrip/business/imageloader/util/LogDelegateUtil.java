package ctrip.business.imageloader.util;

import ctrip.foundation.util.LogUtil;

/**
 * The image loader's debug log, written through the app's LogUtil.
 */
public class LogDelegateUtil {
    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
