/*
 * Spaces the grid cells 1 dp apart, with a top gap on every row but the first and a left gap on
 * every column but the first. Once the adapter reports no more data, it also adds a bottom margin
 * to the last row, set through updateLastRowMarginBottom.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.foundation.util.DeviceUtil;

/**
 * 列表项间距
 */
public class MediaListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One dp converted to pixels once, when the class loads.
     */
    public static final int SPACE = DeviceUtil.getPixelFromDip(1);
    private final int mSpanCount;
    private int mLastRowMarginBottom;

    public MediaListItemDecoration(int spanCount) {
        mSpanCount = spanCount;
    }

    /**
     * 是否是最后一行
     *
     * @param dataSize  总数据数量
     * @param spanCount 列数
     * @param position  当前第几个
     */
    private boolean isLastRow(int dataSize, int spanCount, int position) {
        // Example with 4 columns: 10 items give 10/4 = 2 with remainder 2, so the last row starts
        // at 8; 8 items give remainder 0, so it starts at 8 - 4 = 4 and covers positions 4 to 7.
        int lastRow = dataSize / spanCount;
        int lastRowPosition;
        if (dataSize % spanCount > 0) {
            lastRowPosition = lastRow * spanCount;
        } else {
            lastRowPosition = dataSize - spanCount;
        }
        return position >= lastRowPosition && position < lastRowPosition + spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof MediaListAdapter)) return;
        MediaListAdapter adapter = (MediaListAdapter) parent.getAdapter();
        int dataSize = adapter.getItemCount();
        int currentPosition = parent.getChildAdapterPosition(view);
        // Positions 0 to spanCount-1 form the first row and get no top gap.
        if (currentPosition >= mSpanCount) {
            outRect.top = SPACE;
        }
        // Column 0 gets no left gap; position 5 in 4 columns is column 1, so it gets one.
        if (currentPosition % mSpanCount != 0) {
            outRect.left = SPACE;
        }
        // The margin applies only when it is positive, the adapter has no more data and the cell
        // is in the last row.
        if (mLastRowMarginBottom > 0 && adapter.isNoMore() && isLastRow(dataSize, mSpanCount, currentPosition)) {
            outRect.bottom = mLastRowMarginBottom;
        }
    }

    public void updateLastRowMarginBottom(int lastRowMarginBottom) {
        this.mLastRowMarginBottom = lastRowMarginBottom;
    }

}
