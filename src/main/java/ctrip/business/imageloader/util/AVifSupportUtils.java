package ctrip.business.imageloader.util;

import ctrip.business.imageloader.CtripImageLoader;

/**
 * Whether an image URL may ask the image server for AVIF: only where the loader registered its
 * AVIF decoder.
 */
public class AVifSupportUtils {
    public static boolean enableAvifNative() {
        return CtripImageLoader.getInstance().isRegisterAVIfDecodingSuccess();
    }

    public static boolean enableAvifFlutter() {
        return ImageLoaderDemotionUtil.isDeviceSupportAvifDecode() && enableAvifNative();
    }
}
