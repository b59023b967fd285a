/*
 * Builds the preset image-display options and loading listeners shared by picture screens. The
 * option presets differ in placeholder drawables, whether memory and disk caching are on, and
 * bitmap format. The listener factories return a new instance on each call.
 */
package ctrip.business.pic.support;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;

import res.ResDrawable;

public class AsyncImageLoaderHelper {
    /**
     * Uses one drawable for the loading, empty-url and failure states. Caches in memory and on
     * disk and decodes at ARGB_8888, which takes four bytes per pixel.
     */
    public static DisplayImageOptions getCtripDispalyImageOption(int defaultImgId) {

        return new DisplayImageOptions.Builder().showImageOnLoading(defaultImgId) // when load img
                .showImageForEmptyUri(defaultImgId) // when img url is empty
                .showImageOnFail(defaultImgId) // when img load failed
                .cacheInMemory(true).cacheOnDisk(true).setBitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Same as the other overload, with the small loading drawable as the placeholder for all three
     * states.
     */
    public static DisplayImageOptions getCtripDispalyImageOption() {
        return getCtripDispalyImageOption(ResDrawable.common_pic_loading_s);
    }

    /**
     * Caches in memory only and decodes as RGB_565, which takes two bytes per pixel and has no
     * alpha.
     */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutDisc() {
        return new DisplayImageOptions.Builder().showImageOnLoading(ResDrawable.common_pic_loading_s) // when load img
                .showImageForEmptyUri(ResDrawable.common_pic_loading_s) // when img url is empty
                .showImageOnFail(ResDrawable.common_pic_loading_s) // when img load failed
                .cacheInMemory(true).cacheOnDisk(false).setBitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Turns off both caches, so each display loads the image again.
     */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutMemory() {
        return new DisplayImageOptions.Builder().showImageOnLoading(ResDrawable.common_pic_loading_s) // when load img
                .showImageForEmptyUri(ResDrawable.common_pic_loading_s) // when img url is empty
                .showImageOnFail(ResDrawable.common_pic_loading_s) // when img load failed
                .cacheInMemory(false).cacheOnDisk(false).setBitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Gives distinct large drawables for loading, empty url and failure. It sets no bitmap config,
     * so the builder's default format applies.
     */
    public static DisplayImageOptions getCtripDisplayLargeImageOption() {

        return new DisplayImageOptions.Builder().showImageOnLoading(ResDrawable.common_pic_loading_l) // when load img
                .showImageForEmptyUri(ResDrawable.common_pic_no_image_l) // when img url is empty
                .showImageOnFail(ResDrawable.common_pic_load_fail_l) // when img load failed
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DrawableLoadListener getCtripImageLoadingListener() {
        return new CtripImageLoadingListener();
    }


    /**
     * Note that the factory's parameter order is the reverse of the constructor's, which takes the
     * progress bar first.
     */
    public static CtripLargeImageLoadingListener getCtripLargeImageLoadingListener(ImageView.ScaleType type, ProgressBar progressBar) {
        return new CtripLargeImageLoadingListener(progressBar, type);
    }
}
