/*
 * Forwards a tap on the span to a supplied click listener, and keeps the standard link styling
 * except the underline.
 */
package com.ctrip.implus.kit.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable piece of a chat line, drawn without an underline.
 */
public class ChatClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;

    public ChatClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, a tap does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and underline first, and the underline is then switched
        // off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
