/*
 * Sets each cell's offsets from its adapter position. The 3-pixel gap is split between
 * neighbouring columns, so every cell loses the same width. Rows after the first get a top gap,
 * and cells in the last row get the bottom margin set through updateLastRowMarginBottom.
 */
package ctrip.business.pic.album.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a picker grid, and room under the last row for what floats over
 * the list's bottom.
 */
public class PicListSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE = 3;
    private final int spanCount;
    private int lastRowMarginBottom;

    public PicListSpaceItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    public void updateLastRowMarginBottom(int marginBottom) {
        lastRowMarginBottom = marginBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * SPACE / spanCount;
        // Example, spanCount 3: the columns get left/right offsets of 0/2, 1/1 and 2/0, each
        // summing to 2.
        outRect.right = SPACE - (column + 1) * SPACE / spanCount;
        outRect.top = position >= spanCount ? SPACE : 0;
        int itemCount = state.getItemCount();
        // Example: 10 items in 3 columns leave 1 in the last row, which starts at 9. With 9 items,
        // the last row starts at 6.
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        outRect.bottom = position >= lastRowStart ? lastRowMarginBottom : 0;
    }
}
