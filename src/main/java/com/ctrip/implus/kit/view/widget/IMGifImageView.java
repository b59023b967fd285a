package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an animated expression from its file.
 */
public class IMGifImageView extends AppCompatImageView {
    public IMGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showImage(String path) {
        setImageDrawable(Drawable.createFromPath(path));
    }
}
