package com.ctrip.implus.kit.view.widget.iconfont;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The kit's icon-font view: the base-business icon view under the kit's own name, as its layouts
 * and dialogs use it.
 */
public class IconFontView extends ctrip.android.basebusiness.iconfont.IconFontView {
    public IconFontView(Context context) {
        super(context);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
