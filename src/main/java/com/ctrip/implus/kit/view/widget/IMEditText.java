/*
 * EditText that attaches InputFilterUtil's input filters in every constructor through init(); the
 * setText override only forwards to EditText.
 */
package com.ctrip.implus.kit.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.InputFilterUtil;

/**
 * Suppresses the lint warning for extending EditText rather than its AppCompat variant.
 */
@SuppressLint("AppCompatCustomView")
public class IMEditText extends EditText {
    public IMEditText(Context context) {
        super(context);
        init();
    }

    public IMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public IMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilterUtil.addInputFilter(this);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }
}
