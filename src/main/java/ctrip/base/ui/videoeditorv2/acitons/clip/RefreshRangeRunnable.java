/*
 * Runs on the UI thread and passes a partial thumbnail update, its start and end indexes and frame
 * list, to the item view's refreshFrameRange.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import java.util.List;

class RefreshRangeRunnable implements Runnable {
    final ThumbnailsCallback callback;
    final int startIndex;
    final int endIndex;
    final List frameList;

    RefreshRangeRunnable(ThumbnailsCallback thumbnailsCallback, int start, int end, List list) {
        this.callback = thumbnailsCallback;
        this.startIndex = start;
        this.endIndex = end;
        this.frameList = list;
    }

    @Override
    public void run() {
        callback.task.itemView.refreshFrameRange(startIndex, endIndex, frameList);
    }
}
