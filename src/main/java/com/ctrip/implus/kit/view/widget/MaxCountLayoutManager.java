/*
 * Caps a vertical RecyclerView at the height of maxCount rows, measured from the first laid-out
 * child; further rows scroll.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list as high as its first maxCount rows at most; further rows scroll.
 */
public class MaxCountLayoutManager extends LinearLayoutManager {
    /**
     * With the default, the list is never capped.
     */
    private int maxCount = Integer.MAX_VALUE;

    public MaxCountLayoutManager(Context context) {
        super(context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure stays on while the items fit, and also before any child exists, so a first
        // layout pass creates a row that onMeasure can measure.
        return getItemCount() <= maxCount || getChildCount() == 0;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int count = state.getItemCount();
        if (count > maxCount && getChildCount() > 0) {
            View first = getChildAt(0);
            // Assumes every row is as tall as the first; for example, 48 px rows with maxCount 3
            // give 144 px, whatever height the spec allows.
            int height = first.getHeight() * maxCount;
            // The width takes the spec's size as given.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
