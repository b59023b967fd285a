/*
 * A plain FrameLayout with the constructor for creating it in code and the one used when inflating
 * from XML. It adds no behavior of its own.
 */
package ctrip.business.share.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the panel's horizontally scrolling row of channels.
 */
public class CTShareRVScrollLayout extends FrameLayout {
    public CTShareRVScrollLayout(Context context) {
        super(context);
    }

    public CTShareRVScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
