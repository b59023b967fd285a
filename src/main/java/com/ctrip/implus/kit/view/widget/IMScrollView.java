/*
 * ScrollView that reports every scroll position change to one optional OnScrollListener, after the
 * superclass has handled it.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for vertical scrolling
 */
public class IMScrollView extends ScrollView {
    private OnScrollListener listener;

    public IMScrollView(Context context) {
        super(context);
    }

    public IMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Passes the new and old horizontal and vertical scroll offsets, in pixels, as l, t,
            // oldl and oldt.
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        // Replaces any earlier listener; null stops the reports.
        this.listener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldL, int oldT);
    }
}
