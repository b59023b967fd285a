// Stand-in for the platform base-business UI library's CtripTextView: a plain TextView (the platform's UI library, not rebuilt).
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CtripTextView extends TextView {
    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
