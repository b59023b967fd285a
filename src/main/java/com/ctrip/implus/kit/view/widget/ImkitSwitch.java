package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The kit's on/off switch: its owner decides the state in its click listener and sets it with
 * setChecked.
 */
public class ImkitSwitch extends Switch {

    public ImkitSwitch(Context context) {
        super(context);
    }

    public ImkitSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // The owner sets the state with setChecked from its click listener.
    }
}
