package media;

import android.graphics.Bitmap;
import android.view.View;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.foundation.util.LogUtil;

/**
 * The display options and listener the photo picker's thumbnails share.
 */
public class MediaDisplayConfig {
    private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static DisplayImageOptions defaultOptions() {
        return DEFAULT_OPTIONS;
    }

    private static final ImageLoadingListener DEFAULT_LISTENER = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, Throwable cause) {
            LogUtil.e("thumbnail not loaded: " + imageUri, cause);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    };

    /** Logs the thumbnails that fail to load. */
    public static ImageLoadingListener defaultListener() {
        return DEFAULT_LISTENER;
    }
}
