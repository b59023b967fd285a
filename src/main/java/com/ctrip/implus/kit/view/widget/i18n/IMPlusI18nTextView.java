package com.ctrip.implus.kit.view.widget.i18n;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The kit's text view for texts that callers resolve through I18nStringResolver.
 */
public class IMPlusI18nTextView extends TextView {
    public IMPlusI18nTextView(Context context) {
        super(context);
    }

    public IMPlusI18nTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
