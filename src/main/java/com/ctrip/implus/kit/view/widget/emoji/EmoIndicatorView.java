/*
 * Draws page dots as a centered horizontal row of small ovals. initIndicator rebuilds the row for
 * a page count with the first dot selected. playByStartPointToNext moves the highlight, and
 * callers pass it the old and new page index on each change.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * The dots under a paged panel: one per page, the current one dark.
 */
public class EmoIndicatorView extends LinearLayout {
    private static final int DOT_SIZE_DP = 6;

    public EmoIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The outer pager and the pager these dots follow; the dots are made from the inner one's
     * page count by initIndicator.
     */
    public void setBaseVP(EmotionViewPager baseVP, ViewPager viewPager) {
    }

    public void initIndicator(int count) {
        // Old dots are removed first, so calling again with a new count does not append to the
        // previous row. A count of 0 leaves the row empty.
        removeAllViews();
        // Converts 6 dp to pixels. At density 2.0 each dot is 12 px with 6 px margins on both
        // sides, so neighbouring dots sit 12 px apart.
        int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            // Only dot 0 starts selected, whatever page the pager is showing.
            dot.setBackground(dot(i == 0));
            addView(dot, params);
        }
    }

    public void playByStartPointToNext(int from, int to) {
        // Out-of-range indexes are skipped, so -1 for "no previous page", or an index past the
        // last dot, changes nothing.
        if (from >= 0 && from < getChildCount()) {
            getChildAt(from).setBackground(dot(false));
        }
        if (to >= 0 && to < getChildCount()) {
            getChildAt(to).setBackground(dot(true));
        }
    }

    /**
     * Makes a fresh oval on each call, dark grey when selected and light grey otherwise.
     */
    private static GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? 0xFF666666 : 0xFFCCCCCC);
        return drawable;
    }
}
