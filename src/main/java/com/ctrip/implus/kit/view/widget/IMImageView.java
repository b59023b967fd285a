/*
 * Plain ImageView subclass whose four constructors forward their arguments unchanged, adding no
 * behavior of its own.
 */
package com.ctrip.implus.kit.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Silences the lint warning about extending ImageView instead of its AppCompat version.
 */
@SuppressLint("AppCompatCustomView")
public class IMImageView extends ImageView {
    public IMImageView(Context context) {
        super(context);
    }

    public IMImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IMImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
