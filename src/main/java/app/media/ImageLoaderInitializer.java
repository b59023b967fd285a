/*
 * Configures the shared image loader singleton with default display options and an HTTPS setting
 * read from shared preferences.
 */
package app.media;

import android.content.Context;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.CtripImageLoaderConfig;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

import resource.R;

public class ImageLoaderInitializer {
    public static void init() {
    }

    public static void initImageLoader(Context context) {
        // Loading, failure and empty-URI cases all show the same placeholder drawable. Images are
        // cached in memory and on disk, WebP decoding is enabled, and fades last 200 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.common_pic_loading_s)
            .showImageOnFail(R.drawable.common_pic_loading_s)
            .showImageForEmptyUri(R.drawable.common_pic_loading_s)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .setWebpEnable(true)
            .setFadeDuration(200)
            .build();
        // The HTTPS switch defaults to true when the preference was never set, and its value is
        // logged before it goes into the config.
        boolean httpsMode = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
        LogUtil.d("initCtripImageLoader", "httpsMode=" + httpsMode);
        CtripImageLoaderConfig config = new CtripImageLoaderConfig.Builder(context)
            .userAgent("FrescoImageLoader")
            .httpsMode(httpsMode)
            .defaultDisplayImageOptions(defaultOptions)
            .build();
        // The finished config is handed to the singleton's lazyInit; this method itself loads no
        // image.
        CtripImageLoader.getInstance().lazyInit(config);
    }
}
