package android.common.lib.imageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ctrip.business.imageloader.listener.ImageLoadListener;

/**
 * Hears how loading one image went; a caller overrides only the steps it cares about.
 */
public class BitmapLoaderListener implements ImageLoadListener {
    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
    }
}
