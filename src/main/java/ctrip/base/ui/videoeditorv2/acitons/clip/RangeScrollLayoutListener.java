/*
 * Second stage after a thumb is released, run once when the resized RangeSlider has laid out. It
 * scrolls the strip to the edge that was dragged and places the slider over the item. It then
 * seeks the player to that edge and commits the item's start and end both as the item's cut time
 * and as the player's play range.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.view.ViewTreeObserver;

import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;

class RangeScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RangeLayoutListener rangeLayoutListener;

    RangeScrollLayoutListener(RangeLayoutListener listener) {
        this.rangeLayoutListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed before the null check, so it runs at most once.
        CTMultipleVideoEditorClipWidget.accessRangeSlider(rangeLayoutListener.widget).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget) == null) {
            return;
        }

        // A left drag scrolls to item X minus half the screen width. A right drag adds the item
        // width and one thumb to that. Example: X 700, width 400, thumb 30 and half width 540 give
        // 160 or 590.
        if (rangeLayoutListener.type == RangeSlider.ThumbType.LEFT) {
            CTMultipleVideoEditorClipWidget.accessHorizontalScrollView(rangeLayoutListener.widget).scrollTo((int) (CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).getX() - CTMultipleVideoEditorClipWidget.accessLeftWidth(rangeLayoutListener.widget)), 0);
        } else {
            CTMultipleVideoEditorClipWidget.accessHorizontalScrollView(rangeLayoutListener.widget).scrollTo((int) (CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).getX() - CTMultipleVideoEditorClipWidget.accessLeftWidth(rangeLayoutListener.widget)) +
                    CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).getWidth() + CTMultipleVideoEditorClipWidget.accessThumbWidth(rangeLayoutListener.widget), 0);
        }

        // Same alignment as resetItemRangeSlider: one thumb to the left of the item's position in
        // the container.
        CTMultipleVideoEditorClipWidget.accessRangeSlider(rangeLayoutListener.widget).setX(CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).getX()
                + CTMultipleVideoEditorClipWidget.accessClipFrameListContainer(rangeLayoutListener.widget).getX() - CTMultipleVideoEditorClipWidget.accessThumbWidth(rangeLayoutListener.widget));
        long startTime = CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).getStartTime();
        long endTime = CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).getEndTime();

        // The top time shows 0 at the start edge, or the full cut length at the end edge, matching
        // the seek target.
        if (rangeLayoutListener.type == RangeSlider.ThumbType.LEFT) {
            CTMultipleVideoEditorClipWidget.accessPlayerController(rangeLayoutListener.widget).lazySeek(startTime);
            CTMultipleVideoEditorClipWidget.accessSetTopTimeText(rangeLayoutListener.widget, endTime - startTime, 0);
        } else {
            CTMultipleVideoEditorClipWidget.accessPlayerController(rangeLayoutListener.widget).lazySeek(endTime);
            CTMultipleVideoEditorClipWidget.accessSetTopTimeText(rangeLayoutListener.widget, endTime - startTime, endTime - startTime);
        }
        // Once committed to both the item and the player, later progress and scroll seeks use the
        // new range.
        CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(rangeLayoutListener.widget).setVideoCutTime(startTime, endTime);
        // 设置Seek 位置并播放,设置结束播放点
        CTMultipleVideoEditorClipWidget.accessPlayerController(rangeLayoutListener.widget).setPlayRange(startTime, endTime, false);
    }
}
