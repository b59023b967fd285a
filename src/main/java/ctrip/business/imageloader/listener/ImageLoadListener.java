package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Hears how loading one image as a Bitmap goes.
 */
public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, ImageView view);

    void onLoadingFailed(String imageUri, ImageView view, Throwable cause);

    void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap);
}
