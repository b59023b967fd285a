/*
 * One-shot layout listener that onKeyUp registers on the selected item's view tree. Once the item
 * has laid out at its dragged width, it resizes the RangeSlider to that width plus two thumbs,
 * clears the margins that onDrag shifted, and updates the duration text. It then registers a
 * RangeScrollLayoutListener on the slider, so scrolling and the player range wait for the slider's
 * own layout.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;

class RangeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CTMultipleVideoEditorClipWidget widget;
    final RangeSlider.ThumbType type;

    RangeLayoutListener(CTMultipleVideoEditorClipWidget clipWidget, RangeSlider.ThumbType thumbType) {
        this.widget = clipWidget;
        this.type = thumbType;
    }

    @Override
    public void onGlobalLayout() {
        // If confirm or cancel has cleared the selection in the meantime, the listener stops
        // without resizing. Otherwise it unregisters itself from the item first, so later item
        // layouts do not resize the slider again.
        if (CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(widget) == null) {
            CTMultipleVideoEditorClipWidget.accessRangeSlider(widget).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }
        // 应该是拿到手的位置等于 整个RangeSlider 的位置
        CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(widget).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) CTMultipleVideoEditorClipWidget.accessRangeSlider(widget).getLayoutParams();
        fParams.width = CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(widget).getWidth() + CTMultipleVideoEditorClipWidget.accessThumbWidth(widget) * 2;
        // Margins are set to zero because onDrag moved leftMargin. The next stage positions the
        // slider with setX instead.
        fParams.leftMargin = 0;
        fParams.rightMargin = 0;
        CTMultipleVideoEditorClipWidget.accessRangeSlider(widget).setLayoutParams(fParams);
        CTMultipleVideoEditorClipWidget.accessRangeSlider(widget).showDurationText(CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(widget).getEndTime(CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(widget).getWidth())
                - CTMultipleVideoEditorClipWidget.accessCurrentClipItemView(widget).getStartTime());
        CTMultipleVideoEditorClipWidget.accessRangeSlider(widget).getViewTreeObserver().addOnGlobalLayoutListener(new RangeScrollLayoutListener(this));
    }
}
