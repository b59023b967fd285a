/*
 * Applies one query result to the page view in a fixed order: it clears loading, records the page
 * and the no-more flag on success, gives the listener a copy, and then forwards the data with the
 * default-album and refresh flags.
 */
package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;

import java.util.ArrayList;
import java.util.List;

class MediaQueryResultRunnable implements Runnable {
    final MediaQueryCallback callback;
    final boolean isSuccess;
    final List mediaList;
    MediaQueryResultRunnable(MediaQueryCallback callback, boolean isSuccess, List mediaList) {
        this.callback = callback;
        this.isSuccess = isSuccess;
        this.mediaList = mediaList;
    }

    @Override
    public void run() {
        // Cleared on failure too, so the next scroll near the end can try again.
        MediaListBasePageView.setLoading(callback.view,false);
        if (isSuccess) {
            MediaListBasePageView.setCurrentPageNum(callback.view,callback.pageNum);
            // An empty successful page marks the end. A failure leaves the page number as it was,
            // so after page 2 a failed page 3 is asked for again.
            MediaListBasePageView.setNoMore(callback.view,mediaList != null && mediaList.size() == 0);
        }
        OnLoadNexPageDataListener listener = callback.listener;
        if (listener!= null) {
            // The listener gets its own copy, or an empty list when the result is null.
            listener.onOnLoadNexPageDataComplete(mediaList == null ? new ArrayList<>() : new ArrayList<>(mediaList));
        }
        // The album id is read when this runs, and null means the default album.
        boolean isDefaultAlbum = MediaListBasePageView.getCurrentAlbumId(callback.view) == null;
        // Page 0 counts as a refresh; a null list reaches onMediaDataResult but renderWithData
        // ignores it.
        MediaListBasePageView.forwardMediaDataResult(callback.view,mediaList,isDefaultAlbum,callback.pageNum == 0);
    }
}
