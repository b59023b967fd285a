package com.ctrip.implus.kit.view.widget.RCLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cover of a video message (and the play mark over it), set to the thumbnail's width and
 * height in dp.
 */
public class VideoOverlayImageView extends AppCompatImageView {
    public VideoOverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLength(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = (int) (width * density);
            params.height = (int) (height * density);
            setLayoutParams(params);
        }
    }
}
