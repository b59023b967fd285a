/*
 * Clickable span that paints its text in one fixed color with no underline; onClick is empty, so a
 * tap does nothing.
 */
package com.ctrip.implus.kit.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

public class ChatColorSpan extends ClickableSpan {
    @ColorInt
    private int textColor;

    public ChatColorSpan(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Replaces the link color and underline that super.updateDrawState applies.
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
