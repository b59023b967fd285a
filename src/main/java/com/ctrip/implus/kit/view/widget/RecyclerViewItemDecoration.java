/*
 * Adds spacing between RecyclerView items based on each child's layout position, for one of three
 * layouts fixed at construction: vertical list, horizontal list or grid. Gaps go only between
 * items, never before the first item or the first row. Grid spacing depends on itemNumRow, the
 * number of columns per row.
 */
package com.ctrip.implus.kit.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int viewType;

    public static final int TYPE_LINEAR_VERTICAL = 1;
    public static final int TYPE_LINEAR_HORIZONTAL = 2;
    public static final int TYPE_GRID = 3;

    private int topSpace = 0, leftSpace, bottomSpace= 0, rightSpace = 0;
    /**
     * Columns per grid row. Zero turns off grid left and right spacing, which also avoids a modulo
     * by zero.
     */
    private int itemNumRow;

    /**
     * rightSpace stays 0 with this constructor, so grid items get no right offset.
     */
    public RecyclerViewItemDecoration(int viewType, int topSpace, int leftSpace, int itemNumRow) {
        this.viewType = viewType;
        this.topSpace = topSpace;
        this.leftSpace = leftSpace;
        this.itemNumRow = itemNumRow;
    }

    public RecyclerViewItemDecoration(int viewType, int topSpace, int leftSpace, int rightSpace, int itemNumRow) {
        this.viewType = viewType;
        this.topSpace = topSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.itemNumRow = itemNumRow;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildLayoutPosition(view);
        switch (viewType) {
            case TYPE_LINEAR_VERTICAL:
                // Every item but the first gets a top gap, so space appears only between items.
                if (itemPosition != 0) {
                    outRect.top = topSpace;
                }
                break;
            case TYPE_LINEAR_HORIZONTAL:
                if (itemPosition != 0) {
                    outRect.left = leftSpace;
                }
                break;

            case TYPE_GRID:
                // Items in the first row get no top gap. With 3 columns, positions 0 to 2 get
                // none, and position 3 onward gets topSpace.
                if (itemPosition >= itemNumRow && topSpace != 0) {
                    outRect.top = topSpace;
                }
                    // Every column but the first gets a left gap. With 3 columns, positions 1, 2,
                    // 4 and 5 get it.
                    if (itemNumRow != 0 && itemPosition % itemNumRow != 0){
                        outRect.left = leftSpace;
                    }
                    // Every column but the last gets a right gap. With 3 columns, positions 0, 1,
                    // 3 and 4 get it, so the middle column gets both gaps.
                    if (itemNumRow != 0 && rightSpace != 0 && itemPosition % itemNumRow != (itemNumRow - 1)) {
                        outRect.right = rightSpace;
                    }
                break;
        }
    }
}
