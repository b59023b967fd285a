/*
 * Runs once after an item's first thumbnails have laid out and its real frame width is known. It
 * scrolls the strip to the player's current progress and resets the item's view position. Then,
 * 200 ms later, it selects the item through ItemClickRunnable.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.view.ViewTreeObserver;

import ctrip.foundation.util.LogUtil;

class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InitFramesRunnable initFramesRunnable;

    ScrollLayoutListener(InitFramesRunnable runnable) {
        this.initFramesRunnable = runnable;
    }

    @Override
    public void onGlobalLayout() {
        final FetchThumbnailsTask task = initFramesRunnable.callback.task;
        // Removed first so that later layouts of the item do not scroll the strip again.
        task.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // 可以获取真实的宽度了
        // 根据播放的进度，定位到指定位置并滚动
        long totalTime = CTMultipleVideoEditorClipWidget.accessPlayerController(task.widget).getProgressTimes()[0];
        long currentTime = CTMultipleVideoEditorClipWidget.accessPlayerController(task.widget).getProgressTimes()[1];

        // Example: progress 2500 of 10000 with a 1600 px frame width gives 400 px, minus the
        // item's left distance.
        double scale = (double) currentTime / totalTime;
        LogUtil.d("scale = " + scale +
                "-" + currentTime + "-" +
                totalTime + " recyclerViewWidth" + task.itemView.getRecyclerViewWidth());
        double scrollX = task.itemView.getRecyclerViewWidth() * scale - task.itemView.getDistanceLeft();
        CTMultipleVideoEditorClipWidget.accessHorizontalScrollView(task.widget).scrollTo((int) scrollX, 0);

        task.itemView.resetViewPosition();
        //  延迟200ms 模拟点击 改变Range位置
        task.itemView.postDelayed(new ItemClickRunnable(this), 200);
    }
}
