/*
 * Sets the view's scale type when an image finishes loading, so the placeholder can use a
 * different one.
 */
package ctrip.business.pic.support;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.listener.DrawableLoadListener;

/**
 * Gives a loaded image the scale type asked for (the placeholder keeps the view's own).
 */
public class CtripImageLoadingListener implements DrawableLoadListener {
    /**
     * Null leaves the view's scale type unchanged.
     */
    private ImageView.ScaleType loadingCompleteScaleType;

    public void setLoadingCompleteScaleType(ImageView.ScaleType scaleType) {
        loadingCompleteScaleType = scaleType;
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable cause) {
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Drawable drawable) {
        if (view != null && loadingCompleteScaleType != null) {
            view.setScaleType(loadingCompleteScaleType);
        }
    }
}
