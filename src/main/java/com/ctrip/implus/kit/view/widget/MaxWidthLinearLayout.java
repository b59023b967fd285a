/*
 * A LinearLayout that reads a maxWidth styleable attribute and clamps the width offered during
 * measurement to it, keeping the parent's measure mode.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ctrip.implus.kit.R;

public class MaxWidthLinearLayout extends LinearLayout {

    /**
     * This constructor skips init, so maxWidth stays Integer.MAX_VALUE until setMaxWidth is
     * called.
     */
    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private int maxWidth = Integer.MAX_VALUE;

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout);
        maxWidth = array.getDimensionPixelSize(R.styleable.MaxWidthLinearLayout_maxWidth, maxWidth);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: the parent offers AT_MOST 1080 and maxWidth is 600, so the layout measures with
        // AT_MOST 600. A maxWidth of zero or less turns the clamp off.
        if (maxWidth > 0 && width > maxWidth) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        // requestLayout triggers a new measure pass, so the new limit applies.
        requestLayout();
    }
}
