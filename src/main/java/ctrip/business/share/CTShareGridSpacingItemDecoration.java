/*
 * Adds row spacing and a small per-column right offset to items in the share grid.
 */
package ctrip.business.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.foundation.util.DeviceUtil;

public class CTShareGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacingHeight = DeviceUtil.getPixelFromDip(12);
    private int spacing = DeviceUtil.getPixelFromDip(2);
    private int spanCount;
    private boolean includeEdge;

    public CTShareGridSpacingItemDecoration(int spanCount, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    /**
     * When includeEdge is false no offsets are set. Otherwise rows after the first get a 12dp top
     * gap, and the right offset grows with the column. With five columns and 4px spacing, column 0
     * gets 4/5 = 0 and column 4 gets 20/5 = 4.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            if (position >= spanCount) {
                outRect.top = spacingHeight;// item top
            }
            outRect.right = (column + 1) * spacing / spanCount; // item right
        }

    }
}
