package com.ctrip.implus.kit.view.widget.swipe;

import com.ctrip.implus.kit.adapter.FastReplySwipeAdapter;
import com.ctrip.implus.kit.view.widget.customrecyclerview.ItemTouchHelperCallback;

/**
 * Drag-to-sort for the swipe list of fast replies: its rows from the first on, without the footer.
 */
public class SwipeItemTouchHelperCallback extends ItemTouchHelperCallback {

    public void setRecyclerAdapter(FastReplySwipeAdapter adapter) {
        setRecyclerAdapter(adapter, adapter.getDataList(), 0);
    }
}
