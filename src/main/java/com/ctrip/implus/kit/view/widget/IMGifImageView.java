/*
 * Displays an image file. On API 28 and later an animated file plays; otherwise, or when decoding
 * fails, the file is shown still.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.IOException;

/**
 * Shows an animated expression from its file.
 */
public class IMGifImageView extends AppCompatImageView {
    public IMGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showImage(String path) {
        // ImageDecoder and AnimatedImageDrawable exist only from Android P (API 28), so older
        // devices go straight to the still path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
                setImageDrawable(drawable);
                // Only animated sources decode to AnimatedImageDrawable, and it does not play
                // until start is called.
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
                return;
            } catch (IOException e) {
                // fall back to a still image below
            }
        }
        // Reached on older versions or after an IOException; if createFromPath returns null, the
        // view shows nothing.
        setImageDrawable(Drawable.createFromPath(path));
    }
}
