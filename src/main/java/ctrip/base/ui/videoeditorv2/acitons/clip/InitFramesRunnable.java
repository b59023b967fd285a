/*
 * Runs on the UI thread with an item's first frame list. It fills the item view, then waits for
 * the next layout before scrolling.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import java.util.List;

class InitFramesRunnable implements Runnable {
    final ThumbnailsCallback callback;
    final List frameList;

    InitFramesRunnable(ThumbnailsCallback thumbnailsCallback, List list) {
        callback = thumbnailsCallback;
        frameList = list;
    }

    @Override
    public void run() {
        callback.task.itemView.refreshFrameList(frameList);
        callback.task.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(this));
    }

}
