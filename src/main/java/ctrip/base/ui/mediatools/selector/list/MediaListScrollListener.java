/*
 * Asks its listener for the next page whenever the grid scrolls to within three rows of its end.
 * On each scroll it reads the last visible position and the span count from a GridLayoutManager
 * and compares them with the adapter's item count. The page view listening to it decides whether a
 * load really starts.
 */
package ctrip.base.ui.mediatools.selector.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动监听
 */
class MediaListScrollListener extends RecyclerView.OnScrollListener {

    private final OnListScrollEventListener mListener;
    /**
     * Keeps its previous value when the layout manager is not a GridLayoutManager.
     */
    private int mLastVisibleItemPosition;

    public MediaListScrollListener(OnListScrollEventListener adapterListener) {
        mListener = adapterListener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Stays 0 without a grid, so the check becomes lastVisible >= itemCount.
        int spanCount = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            mLastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            spanCount = gridLayoutManager.getSpanCount();
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Example: span 4 and 100 items with the last visible position at 88 give 88 + 12 = 100 >=
        // 100, so it fires; it fires on every scroll in range, whatever the direction.
        if (null != adapter && mLastVisibleItemPosition + spanCount * 3 >= adapter.getItemCount()) {
            if (mListener != null) {
                mListener.onScrollToLoadNexPage();
            }
        }
    }

    /**
     * 列表滚动监听
     */
    public interface OnListScrollEventListener {
        /**
         * 滑动加载更多
         */
        void onScrollToLoadNexPage();
    }
}
