package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.CtripImageInfo;

/**
 * A DrawableLoadListener that also gets the size and animation of the shown image.
 */
public interface DrawableInfoListener extends DrawableLoadListener {
    void onLoadingComplete(String imageUri, ImageView view, Drawable drawable, CtripImageInfo imageInfo);
}
