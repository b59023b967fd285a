/*
 * An EditText with one extra action: a short horizontal shake that draws the eye to the field.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * The kit's text input that shakes to point at an invalid entry.
 */
public class ClearWriteEditText extends EditText {

    public ClearWriteEditText(Context context) {
        super(context);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShakeAnimation() {
        // Moves up to 10 px right of the field's place, with no vertical movement.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator(5) turns that move into five back-and-forth swings over the one-second
        // run, ending where it started.
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
