package com.ctrip.implus.kit.view.widget.customrecyclerview;

/**
 * Pull-to-refresh at the top and load-more at the bottom of a custom list.
 */
public interface OnRecyclerViewRefreshListener {

    void onPullRefresh();

    void onLoadMore();
}
