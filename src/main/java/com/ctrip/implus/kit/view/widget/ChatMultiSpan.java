/*
 * Text span that can bold, resize and recolor a range, with each effect chosen per instance by the
 * constructor arguments.
 */
package com.ctrip.implus.kit.view.widget;

import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

public class ChatMultiSpan extends ForegroundColorSpan {
    private boolean changeColor;
    private boolean isBold;
    /**
     * Size in pixels. The default of 0, left by the three-argument and Parcel constructors, keeps
     * the paint's existing size.
     */
    private int textSize;

    public ChatMultiSpan(int foregroundColor, boolean changeColor, boolean isBold) {
        super(foregroundColor);
        this.isBold = isBold;
        this.changeColor = changeColor;
    }

    public ChatMultiSpan(int foregroundColor, boolean changeColor, boolean isBold, int textSize) {
        super(foregroundColor);
        this.textSize = textSize;
        this.isBold = isBold;
        this.changeColor = changeColor;
    }

    public ChatMultiSpan(@NonNull Parcel src) {
        super(src);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        if (isBold) {
            tp.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (textSize > 0) {
            tp.setTextSize(textSize);
        }
        // Without changeColor the stored foreground color is never applied, which leaves only bold
        // and size.
        if (changeColor)
            super.updateDrawState(tp);
    }
}
