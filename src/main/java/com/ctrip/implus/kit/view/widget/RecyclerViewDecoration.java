/*
 * Reserves a bottom offset under each RecyclerView row and draws a horizontal divider in it. The
 * same hasDivider test drives both the offset and the drawing, so the space and the line always
 * agree. Size, colour and left inset can be changed after construction.
 */
package com.ctrip.implus.kit.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given size (px) and colour below each row, inset by the padding on the left.
 * Built with false, the last row gets no divider.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {

    /**
     * When false, the child at the adapter's last position gets neither offset nor line.
     */
    private final boolean includeLast;
    private final Paint paint = new Paint();
    /**
     * Divider height in pixels; defaults to 1.
     */
    private int size = 1;
    /**
     * Extra left inset added to the parent's left padding; the right edge uses only the parent's
     * padding.
     */
    private int padding;

    public RecyclerViewDecoration() {
        this(true);
    }

    public RecyclerViewDecoration(boolean includeLast) {
        this.includeLast = includeLast;
        paint.setColor(0xFFDDDDDD);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter every row gets a divider. A child without an adapter position (-1) falls
        // below the last index, so it also gets one.
        return includeLast || adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // The line fills the space reserved under the child, from its bottom edge down size
            // pixels.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + size, paint);
        }
    }
}
