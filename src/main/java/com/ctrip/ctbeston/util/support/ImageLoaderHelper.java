/*
 * Static helpers that pass an image address to the shared ImageLoader, either with the media
 * module's default options and listener or with ones the caller supplies.
 */
package com.ctrip.ctbeston.util.support;

import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import media.MediaDisplayConfig;

public class ImageLoaderHelper {
    /**
     * Returns its input unchanged, so both display methods pass the address through as given, null
     * included.
     */
    private static String resolveUrl(String uri) {
        return uri;
    }

    public static void displayWithDefaults(ImageView imgView, String uri) {
        ImageLoader.getInstance().displayImage(resolveUrl(uri), imgView, MediaDisplayConfig.defaultOptions(), MediaDisplayConfig.defaultListener());
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(resolveUrl(url), imageView, options, listener);
    }

    private native static void blurImageNative(int[] pixels, int w, int h, int radius);
}
