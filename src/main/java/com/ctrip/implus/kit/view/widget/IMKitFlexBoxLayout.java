/*
 * FlexboxLayout for chat that can cap the number of wrapped lines shown. setMaxLines stores the
 * cap, and getFlexLinesInternal trims the line list returned by the superclass whenever the cap is
 * positive. The programmatic constructor also sets wrap, justification, divider mode and a fixed
 * divider drawable.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.ctrip.implus.kit.R;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * flexBoxLayout for chat
 */
public class IMKitFlexBoxLayout extends FlexboxLayout {
    /**
     * max flex line numbers
     * 0 : infinite
     */
    private int maxLines = 0;
    /**
     * Line count before trimming, set only while maxLines is positive.
     */
    private int flexLineCount = 0;

    public IMKitFlexBoxLayout(Context context, int flexWrap, int justifyContent, int showDivider) {
        super(context);
        setFlexWrap(flexWrap);
        setJustifyContent(justifyContent);
        setShowDivider(showDivider);
        setDivider(R.drawable.imkit_chat_qa_flex_divider_4_8);
    }

    public IMKitFlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMKitFlexBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * add child view (z-axis order: ahead to front)
     */
    public View addChildView(View view, FlexboxLayout.LayoutParams params) {
        // A null view is skipped. This layout is returned either way, so calls can be chained.
        if (view == null) {
            return this;
        }
        if (params == null) {
            addView(view);
        } else {
            addView(view, params);
        }
        return this;
    }

    /**
     * override to limit the number of lines displayed
     */
    @Override
    public List<FlexLine> getFlexLinesInternal() {
        if (maxLines <= 0) {
            return super.getFlexLinesInternal();
        } else {
            List<FlexLine> flexLinesInternal = super.getFlexLinesInternal();
            flexLineCount = flexLinesInternal.size();
            if (flexLineCount > maxLines) {
                int last = flexLinesInternal.size();
                // Clears lines from index maxLines onward in the list itself: with maxLines 2 and
                // 5 lines, indices 2 to 4 are removed and 2 remain.
                flexLinesInternal.subList(maxLines, last).clear();
            }
            return flexLinesInternal;
        }
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * set divider resource
     */
    public void setDivider(@DrawableRes int res) {
        setDividerDrawable(getResources().getDrawable(res));
    }

    /**
     * set max line number
     */
    public void setMaxLines(int lines) {
        // 0 or a negative value turns the cap off.
        maxLines = lines;
    }
}
