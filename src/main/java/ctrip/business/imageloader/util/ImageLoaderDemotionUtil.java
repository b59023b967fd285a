package ctrip.business.imageloader.util;

import android.os.Build;

public class ImageLoaderDemotionUtil {
    /**
     * AVIF is decoded by the platform from Android 12 on.
     */
    public static boolean isDeviceSupportAvifDecode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
