/*
 * Stacks sticker range slider views and switches their edit state from taps, telling an optional
 * listener of each change. A tap flips the tapped slider: entering edit clears every other slider
 * and raises the tapped one to the top of the stack, while leaving edit touches only that slider.
 * Sliders are matched by comparing the sticker model by reference, so lookup, removal and the
 * progress query need the very model instance each slider holds. Every loop skips children that
 * are not range sliders, but removeAllRangeSliders still clears them.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

import java.util.ArrayList;
import java.util.List;

public class VideoStickerRangeSliderContainer extends FrameLayout {
    
    /**
     * Callbacks for tap-driven edit changes; entering edit hands over the slider itself, while
     * leaving hands over only its model.
     */
    public interface EventListener {
        boolean isRangeWidgetShowing();
        
        void onClickSetRangeSliderEditState(VideoStickerRangeSlider rangeSlider);
        
        void onClickCancelRangeSliderEditState(StickerItemModel stickerItemModel);
    }
    
    /**
     * Optional; every notification is skipped while it is null.
     */
    private EventListener mEventListener;
    
    public VideoStickerRangeSliderContainer(@NonNull Context context) {
        super(context);
        init();
    }
    
    public VideoStickerRangeSliderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public VideoStickerRangeSliderContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
    
    }
    
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }
    
    /**
     * The slider is added as the topmost child, and its tap handler reads the edit state at tap
     * time, so a slider put into edit from elsewhere leaves edit on its next tap.
     */
    public void addRangeSliderItemView(VideoStickerRangeSlider slider) {
        addView(slider);
        slider.setOnContentClickListener(new VideoStickerRangeSlider.OnContentClickListener() {
            @Override
            public void onContentClick() {
                if (slider.isEditStatus()) {
                    cancelRangeSliderEditState(slider.getStickerItemModel());
                    if (mEventListener != null) {
                        mEventListener.onClickCancelRangeSliderEditState(slider.getStickerItemModel());
                    }
                } else {
                    setRangeSliderShowEditState(slider.getStickerItemModel());
                    if (mEventListener != null) {
                        mEventListener.onClickSetRangeSliderEditState(slider);
                    }
                }
            }
        });
    }
    
    /**
     * Puts every slider whose model is this same instance into edit and takes all others out.
     * Example with children [A, B, C] and A's model: A is flagged, B and C are cleared, and A is
     * moved so the order becomes [B, C, A]. If several sliders share the model, all are flagged
     * but only the last one found below the top is moved.
     */
    public void setRangeSliderShowEditState(StickerItemModel stickerItemModel) {
        int childCount = getChildCount();
        VideoStickerRangeSlider editRangeSlider = null;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) childAt;
                if (stickerItemModel == rangeSlider.getStickerItemModel()) {
                    rangeSlider.setEditStatus(true);
                    if (i != getChildCount() - 1) {
                        //记录需要进入编辑状态的rangeSlider，提前到子View中最后位置
                        editRangeSlider = rangeSlider;
                    }
                } else {
                    rangeSlider.setEditStatus(false);
                }
            }
        }
        
        //提前RangeSlider，提升进入编辑状态的RangeSlider层级
        if (editRangeSlider != null) {
            // Removing and re-adding places the view last, and a FrameLayout draws later children
            // over earlier ones, so the slider in edit is drawn above any it overlaps. This runs
            // after the loop so indexes do not shift while iterating.
            removeView(editRangeSlider);
            addView(editRangeSlider);
        }
    }
    
    /**
     * Clears edit only on the first slider holding this exact instance; the child order stays as
     * it is.
     */
    public void cancelRangeSliderEditState(StickerItemModel stickerItemModel) {
        VideoStickerRangeSlider videoStickerRangeSlider = findRangeSliderByStickerItemModel(stickerItemModel);
        if (videoStickerRangeSlider != null) {
            videoStickerRangeSlider.setEditStatus(false);
        }
    }
    
    public void cancelAllRangeSliderEditState() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) childAt;
                rangeSlider.setEditStatus(false);
            }
        }
    }
    
    public void removeAllRangeSliders() {
        removeAllViews();
    }
    
    /**
     * Only the first slider holding this exact instance is removed; nothing happens when no slider
     * holds it.
     */
    public void removeRangeSliderByStickerItemModel(StickerItemModel stickerItemModel) {
        VideoStickerRangeSlider videoStickerRangeSlider = findRangeSliderByStickerItemModel(stickerItemModel);
        if (videoStickerRangeSlider != null) {
            removeView(videoStickerRangeSlider);
        }
    }
    
    public void saveAllRangeSliderShowTime(long startTime, long endTime) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) childAt;
                rangeSlider.saveStickerShowTime(startTime, endTime);
            }
        }
    }
    
    /**
     * Scans in child order with reference equality and returns null when nothing matches; after a
     * reorder the raised slider is found last.
     */
    public VideoStickerRangeSlider findRangeSliderByStickerItemModel(StickerItemModel stickerItemModel) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) childAt;
                if (stickerItemModel == rangeSlider.getStickerItemModel()) {
                    return rangeSlider;
                }
            }
        }
        
        return null;
    }
    
    public List<VideoStickerRangeSlider> getAllRangeSlider() {
        List<VideoStickerRangeSlider> sliders = new ArrayList<>();
        
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VideoStickerRangeSlider) {
                sliders.add((VideoStickerRangeSlider) childAt);
            }
        }
        
        return sliders;
    }
    
    /**
     * 根据相对进度，返回命中范围的StickerItemModel
     */
    public List<StickerItemModel> findStickerItemModelListByProgress(float relativePosition) {
        List<StickerItemModel> result = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VideoStickerRangeSlider) {
                VideoStickerRangeSlider rangeSlider = (VideoStickerRangeSlider) childAt;
                // Both ends are inclusive, so a slider spanning 0.2 to 0.5 is hit at 0.5 but not
                // at 0.51; overlapping sliders all match, in current child order.
                if (relativePosition >= rangeSlider.getLeftRelativePosition() && relativePosition <= rangeSlider.getRightRelativePosition()) {
                    //命中范围
                    result.add(rangeSlider.getStickerItemModel());
                }
                
            }
        }
        return result;
    }
    
}
