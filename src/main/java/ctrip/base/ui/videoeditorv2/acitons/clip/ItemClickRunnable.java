/*
 * Posted by ScrollLayoutListener. After its delay it selects the item with a null frame and
 * isPlaying true, so the player keeps running.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

class ItemClickRunnable implements Runnable {

    final ScrollLayoutListener scrollLayoutListener;

    ItemClickRunnable(ScrollLayoutListener listener) {
        scrollLayoutListener = listener;
    }

    @Override
    public void run() {
        final FetchThumbnailsTask task = scrollLayoutListener.initFramesRunnable.callback.task;
        // 首次进入添加框框
        task.widget.onItemClick(null, task.itemView, true);
    }

}
