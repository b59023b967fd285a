/*
 * Keeps a query's context, the page view, the requested page number and an optional listener, and
 * when the query reports, posts a MediaQueryResultRunnable through ThreadUtils.runOnUiThread so
 * that the page's state changes and rendering run there.
 */
package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.query.BaseQuery;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

class MediaQueryCallback implements BaseQuery.OnMediaQueryResultCallback{
    final MediaListBasePageView view;
    /**
     * Page 0 marks the result as a refresh.
     */
    final int pageNum;
    /**
     * Null for scroll-triggered and album loads.
     */
    final OnLoadNexPageDataListener listener;

    MediaQueryCallback(MediaListBasePageView view, int pageNum, OnLoadNexPageDataListener listener) {
        this.view = view;
        this.pageNum = pageNum;
        this.listener = listener;
    }

    @Override
    public void onMediaQueryResult(final boolean isSuccess, final List<CTMediaSelectorMediaInfo> mediaList) {
        ThreadUtils.runOnUiThread(new MediaQueryResultRunnable(this,isSuccess,mediaList));
    }
}
