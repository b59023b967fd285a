package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Hears how displaying one image in a view goes.
 */
public interface DrawableLoadListener {
    void onLoadingStarted(String imageUri, ImageView view);

    void onLoadingFailed(String imageUri, ImageView view, Throwable cause);

    void onLoadingComplete(String imageUri, ImageView view, Drawable drawable);
}
