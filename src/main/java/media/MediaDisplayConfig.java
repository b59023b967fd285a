/*
 * Gives the album screens one set of image-loading options and a failure-logging listener. The
 * options cache each loaded image in memory and on disc.
 */
package media;

import android.graphics.Bitmap;
import android.view.View;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.foundation.util.LogUtil;

/**
 * How the album screens show photos: RGB_565 bitmaps, and a listener that logs failures.
 */
public class MediaDisplayConfig {
    public static DisplayImageOptions defaultOptions() {
        // RGB_565 takes two bytes per pixel instead of four and drops alpha, which halves bitmap
        // memory for photos.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static ImageLoadingListener defaultListener() {
        // Each call returns a new listener; start and completion are ignored, so only failures
        // leave a trace.
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String reason) {
                LogUtil.d("MediaDisplayConfig", "load failed: " + imageUri + " " + reason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        };
    }
}
