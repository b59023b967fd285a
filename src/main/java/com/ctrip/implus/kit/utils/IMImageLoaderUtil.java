package com.ctrip.implus.kit.utils;

import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;

/**
 * Image display of the IM kit on the app's image loader. An empty url shows the default image.
 */
public class IMImageLoaderUtil {

    public static void displayRoundImage(String url, ImageView imageView, int defaultResId) {
        displayRoundImage(url, imageView, defaultResId, defaultResId);
    }

    public static void displayRoundImage(String url, ImageView imageView, int loadingResId, int failResId) {
        if (imageView == null) {
            return;
        }
        RoundParams roundParams = new RoundParams();
        roundParams.roundAsCircle = true;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageOnFail(failResId)
                .showImageForEmptyUri(failResId)
                .setRoundParams(roundParams)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        CtripImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
