/*
 * Supplies image-loading options and callback types for the config source's displayImage. Each
 * factory method builds a new ImageLoaderOptions whose default drawable is either a flat colour or
 * a bundled placeholder icon. Callback reports when a load starts, fails or completes, and on
 * completion hands over a Drawable together with an ImageInfo.
 */
package ctrip.business.share.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.share.ShareDrawables;
import ctrip.foundation.FoundationContextHolder;

/**
 * 图片加载相关方法
 */
public class CTShareImageLoader {

    public static class ImageLoaderOptions {

        //加载默认图
        public Drawable defaultDrawable;

        public ImageLoaderOptions(Drawable defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
        }
    }

    public static ImageLoaderOptions getDefaultImageLoaderOptions(){
        // A new ColorDrawable is made on every call, so no two ImageViews share one drawable
        // object.
        ColorDrawable defaultDrawable = new ColorDrawable(Color.parseColor("#EEEEEE"));
        return new ImageLoaderOptions(defaultDrawable);
    }

    public static ImageLoaderOptions getPromoImageLoaderOptions(){
        ColorDrawable defaultDrawable = new ColorDrawable(Color.parseColor("#E9E9E9"));
        return new ImageLoaderOptions(defaultDrawable);
    }

    public static ImageLoaderOptions getIMListImageLoaderOptions(){
        Drawable defaultDrawable = null;
        try {
            // Any exception while resolving the placeholder resource is swallowed, leaving
            // defaultDrawable null, so the options go out with no placeholder.
            defaultDrawable = FoundationContextHolder.getContext().getResources().getDrawable(ShareDrawables.ico_share_sdk_head_placeholder);
        }catch (Exception e){
        }
        return new ImageLoaderOptions(defaultDrawable);
    }

    public static ImageLoaderOptions getTransparentDefaultImageLoaderOptions(){
        // A transparent default keeps the view blank, rather than tinted, until the image arrives.
        ColorDrawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
        return new ImageLoaderOptions(defaultDrawable);
    }

    public static class ImageInfo {
        public int gifDurationMs;

        public int width;

        public int height;
    }

    public interface Callback {
        void onLoadingStarted(String imageUri, ImageView view);

        void onLoadingFailed(String imageUri, ImageView view, Throwable throwable);

        void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage, ImageInfo imageInfo);
    }


}
