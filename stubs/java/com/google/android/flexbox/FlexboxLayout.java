// Stand-in for Google's flexbox library (com.google.android:flexbox, served only from Google's
// Maven repository): a layout that wraps its children into rows from the start; the rows a
// subclass leaves in getFlexLinesInternal are the ones shown.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {
    private final List<FlexLine> flexLines = new ArrayList<>();
    private int flexWrap;
    private int justifyContent;
    private int showDivider;
    private Drawable dividerDrawable;

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setShowDivider(int showDivider) {
        this.showDivider = showDivider;
        requestLayout();
    }

    public void setDividerDrawable(Drawable dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
        requestLayout();
    }

    public List<FlexLine> getFlexLinesInternal() {
        return flexLines;
    }

    /**
     * The divider is never drawn; its intrinsic width only adds a gap after each child and below
     * each row, whatever showDivider flags are set.
     */
    private int gap() {
        return showDivider != 0 && dividerDrawable != null ? Math.max(0, dividerDrawable.getIntrinsicWidth()) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        flexLines.clear();
        FlexLine line = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + gap();
            // Rows always wrap here; flexWrap and justifyContent are stored but never read, unlike
            // the library, whose no-wrap default keeps one row.
            if (line == null || (line.itemCount > 0 && line.mainSize + w > maxWidth && maxWidth > 0)) {
                line = new FlexLine();
                line.firstIndex = i;
                flexLines.add(line);
            }
            line.itemCount++;
            line.mainSize += w;
            line.crossSize = Math.max(line.crossSize, child.getMeasuredHeight() + gap());
        }
        List<FlexLine> shown = getFlexLinesInternal();
        int height = getPaddingTop() + getPaddingBottom();
        int width = 0;
        for (FlexLine l : shown) {
            height += l.crossSize;
            width = Math.max(width, l.mainSize);
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int top = getPaddingTop();
        for (FlexLine line : getFlexLinesInternal()) {
            int left = getPaddingLeft();
            for (int i = line.firstIndex; i < line.firstIndex + line.itemCount; i++) {
                View child = getChildAt(i);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + gap();
            }
            top += line.crossSize;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        private float flexGrow;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * The stored value is never read, so children do not grow as in the library.
         */
        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }
    }
}
