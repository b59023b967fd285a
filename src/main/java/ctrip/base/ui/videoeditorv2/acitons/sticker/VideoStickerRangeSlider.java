/*
 * Draws one sticker's time range as a bar over the video frame list and lets the user move or
 * resize it. The bar's left margin and width inside its parent FrameLayout encode the start and
 * end, measured against the frame-list width and padding of the bound widget. Dragging the body
 * goes through onTouchEvent and onMove and changes only the margin. Dragging a RangeSlider thumb
 * goes through onDrag and changes the width, plus the margin for the left thumb. On thumb release,
 * onKeyUp turns the geometry into millisecond start and end times on the sticker's view.
 * bindWidget must be called before any geometry method runs, and edit status gates all touch
 * handling and the visible controls.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class VideoStickerRangeSlider extends FrameLayout implements RangeSlider.OnRangeChangeListener, View.OnClickListener {
    private RangeSlider mRangeSlider;
    private int mLastX;
    private View mDragView;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    // 最小选择时间 默认1s
    private final long mMinTime = 1000;
    private CTMultipleVideoEditorStickerRangeWidget mVideoEditorStickerRangeWidget;
    private boolean mIsEditStatus;
    //贴纸的View 指向贴纸数据
    private StickerItemModel mStickerItemModel;
    /**
     * The drag handle's hit rectangle is grown by this many pixels, 15dp, on every side so small
     * handles are easier to grab.
     */
    private int mExtendTouchSlop = 0;

    private OnContentClickListener mOnContentClickListener;

    public VideoStickerRangeSlider(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoStickerRangeSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStickerRangeSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindWidget(CTMultipleVideoEditorStickerRangeWidget widget){
        this.mVideoEditorStickerRangeWidget = widget;
    }

    public void bindStickerItemModel(StickerItemModel itemModel){
        this.mStickerItemModel = itemModel;
    }

    public StickerItemModel getStickerItemModel() {
        return mStickerItemModel;
    }

    private void init(){
        mExtendTouchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_multiple_video_editor_sticker_slider_view,this,true);
        mDragView = findViewById(R.id.sticker_drag_view);
        mRangeSlider = findViewById(R.id.sticker_rangeslider);
        mStartTimeTv = findViewById(R.id.sticker_start_time_tv);
        mEndTimeTv = findViewById(R.id.sticker_end_time_tv);
        mRangeSlider.setRangeChangeListener(this);
        mRangeSlider.setOnClickListener(this);
        // mIsEditStatus is set to true first so that setEditStatus(false) passes its equality
        // check and applies the unselected look.
        mIsEditStatus = true;
        setEditStatus(false);
    }

    /**
     * getHitRect gives the handle's bounds in this view's coordinates, the same space as
     * event.getX()/getY(), so the padded rectangle can be tested directly.
     */
    private boolean inInTarget(View targetView, int x, int y) {
        Rect targetRect = new Rect();
        targetView.getHitRect(targetRect);
        targetRect.left = targetRect.left - mExtendTouchSlop;
        targetRect.right = targetRect.right + mExtendTouchSlop;
        targetRect.top = targetRect.top - mExtendTouchSlop;
        targetRect.bottom = targetRect.bottom + mExtendTouchSlop;
        return targetRect.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean result = false;
        // When disabled or not editing, every event returns false and touches pass through to
        // views below.
        if(isEnabled() && mIsEditStatus){
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen X is used because this view moves while it is dragged, so a local
                    // X would shift with the view and give wrong deltas.
                    mLastX = (int) event.getRawX();
                    if(inInTarget(mDragView,x,y)){
                        // Only a DOWN inside the padded handle is consumed. Returning false
                        // elsewhere means Android sends no further MOVE events for that gesture,
                        // and the parent is asked not to steal the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    float offsetX = rawX - mLastX;
                    LogUtil.d("ACTION_MOVE " + offsetX);
                    onMove(offsetX);
                    // The last position is updated even when onMove rejects the step, so a
                    // rejected delta is not added again on the next move.
                    mLastX = rawX;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * A step that would push the content's right edge to or past the list end, or its left edge to
     * or before the list start, is dropped whole rather than clamped. For example, with the left
     * edge 3px from the start, a -5px step gives 3 - 5 = -2 <= 0 and is rejected, so the bar stays
     * 3px in.
     */
    private void onMove(float distance){
        if(!mIsEditStatus){
            return;
        }
        if(distance > 0){
            if(getRightDragDistance() + distance >= 0){
                return;
            }
        }else if(distance < 0){
            if(getLeftDragDistance() + distance <= 0){
                return;
            }
        }
        int currentMargin = getMarginLeft();
        setMarginLeft(currentMargin + (int) distance);
    }

    public int getMarginLeft(){
        // The parent's layout params must be FrameLayout.LayoutParams, otherwise the cast throws.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        return layoutParams.leftMargin;
    }

    public void setMarginLeft(int margin){
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = margin;
        setLayoutParams(layoutParams);
    }

    /**
     * Returns the fraction of the frame list covered by the content between the two thumbs. For
     * example, with 20px thumbs, a 240px view and a 400px list, (240 - 40) / 400 = 0.5.
     */
    private float getHeightlightFloat(){
        int totalWidth = mVideoEditorStickerRangeWidget.getFrameListRVWidth();
        int itemWidth = getWidth();
        return (float) (itemWidth - RangeSlider.THUMB_WIDTH * 2) / totalWidth;
    }

    /**
     * @return 0-1 代表0%-100% 左边拖动的偏移值
     */
    public float getLeftRelativePosition(){
        int totalWidth = mVideoEditorStickerRangeWidget.getFrameListRVWidth();
        // The left-edge distance divided by the list width; Math.abs turns a negative distance
        // into a positive one.
        return (float) Math.abs(getLeftDragDistance()) / totalWidth;
    }

    /**
     * @return 0-1 代表0%-100% 右边拖动的偏移值
     */
    public float getRightRelativePosition(){
        int totalWidth = mVideoEditorStickerRangeWidget.getFrameListRVWidth();
        // getRightDragDistance is zero or negative while the bar is inside the list, so this is 1
        // minus the fraction of the list left uncovered on the right.
        return 1.0f - (float) Math.abs(getRightDragDistance()) / totalWidth;
    }

    /**
     * Pixel gap between the content's right edge and the list's right end: the left offset plus
     * the content width (view width minus two thumbs) minus the list width. It is 0 when the
     * content reaches the end.
     */
    private int getRightDragDistance(){
        return getLeftDragDistance() + getWidth() - RangeSlider.THUMB_WIDTH * 2 - mVideoEditorStickerRangeWidget.getFrameListRVWidth();
    }

    /**
     * Pixel offset of the content's left edge from the list start. The parent padding is removed,
     * and one thumb width is added because the left thumb sits before the content; it is 0 when
     * the content starts exactly at the list start.
     */
    private int getLeftDragDistance(){
        return getMarginLeft() - mVideoEditorStickerRangeWidget.getFrameListParentPaddingLeft() + RangeSlider.THUMB_WIDTH;
    }

    /**
     * leftPinIndex acts as the signed drag delta. For the left thumb the new width is
     * rightPinIndex - leftPinIndex; for the right thumb it is rightPinIndex + leftPinIndex, so a
     * positive value grows the bar. Each path returns false.
     */
    @Override
    public boolean onDrag(RangeSlider.ThumbType thumbType, float leftPinIndex, float rightPinIndex, float distance) {
        if(!mIsEditStatus){
            return false;
        }
        LogUtil.d("onDrag" + "onDrag type = " + thumbType.toString() + " leftPinIndex = " + leftPinIndex + " rightPinIndex = " + rightPinIndex + " distance=" + distance);
        if(thumbType == RangeSlider.ThumbType.LEFT){
            // A negative delta grows the bar leftwards, which is refused once it would reach or
            // pass the list start.
            if (leftPinIndex < 0 && getLeftDragDistance()  + leftPinIndex <= 0) {
                return false;
            }
            float heightlightFloat = getHeightlightFloat();
            float heightlightTimeDuration = mVideoEditorStickerRangeWidget.getDuration() * heightlightFloat;
            if(leftPinIndex >= 0 && heightlightTimeDuration <= mMinTime){
                //已经到了最小区间 不能再缩小了
                setMinTimeTitle();
                return false;
            }
            int width = (int) (rightPinIndex - leftPinIndex);
            // 左区间缩小 需要将view放大 并且向左移动
            setSelfWidth(width);
            int marginLeft = getMarginLeft();
            // The margin moves by the same delta, so the left edge follows the thumb.
            setMarginLeft(marginLeft + (int) leftPinIndex);
            refreshSelectTimeTitle(width);
        }else{
            // A positive delta grows the bar rightwards, which is refused once it would reach or
            // pass the list end.
            if (leftPinIndex > 0 && getRightDragDistance() + leftPinIndex >= 0) {
                return false;
            }
            float heightlightFloat = getHeightlightFloat();
            float heightlightTimeDuration = mVideoEditorStickerRangeWidget.getDuration() * heightlightFloat;
            // For the right thumb a non-positive delta shrinks the bar, which is refused at the
            // minimum duration.
            if(leftPinIndex <= 0 && heightlightTimeDuration <= mMinTime){
                //已经到了最小区间了 但是还在缩小 那就不处理了
                setMinTimeTitle();
                return false;
            }
            int width = (int) (rightPinIndex + leftPinIndex);
            // 右区间缩小 需要将view放大
            setSelfWidth(width);
            refreshSelectTimeTitle(width);
        }
        return false;
    }

    private void setMinTimeTitle(){
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("贴纸最短持续时长" + 1 + "." + 0 + "s");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4DAAF8"));
        // Only the last four characters, the "1.0s" part, are coloured.
        stringBuilder.setSpan(colorSpan, stringBuilder.length() - 4,stringBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVideoEditorStickerRangeWidget.setTitleTv(stringBuilder);
    }

    @Override
    public void onKeyDown(RangeSlider.ThumbType thumbType) {

    }

    @Override
    public void onKeyUp(RangeSlider.ThumbType thumbType, float leftPinIndex, float rightPinIndex) {
        // Posts to the UI thread. Calling saveStickerShowTime with (0, 0) means e > s is false, so
        // no clamping happens and the times come only from the bar geometry. The widget then
        // refreshes sticker visibility, and the title shows either the minimum-duration notice or
        // the selected duration.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveStickerShowTime(0,0);
                mVideoEditorStickerRangeWidget.refreshStickerVisibilityStateByScrollProgress();
                //选择区间发生了改变
                //最小需要1s 1000毫秒
                float heightlightFloat = getHeightlightFloat();
                float heightlightTimeDuration = mVideoEditorStickerRangeWidget.getDuration() * heightlightFloat;
                if(heightlightTimeDuration <= mMinTime){
                    setMinTimeTitle();
                    return;
                }
                refreshSelectTimeTitle(-1);
            }
        });
    }

    /**
     *
     * @param s 开始 时间 ms 如果不传值 或者传递了应该是通过 相对偏移值计算
     * @param e 结束 时间 ms 如果不传值 或者传递了应该是通过 相对偏移值计算
     */
    public void saveStickerShowTime(long s,long e){
        // Times are offsets from the widget's start time plus a fraction of its duration. For
        // example, with start 2000, duration 10000, left 0.1 and right 0.6, the sticker gets 3000
        // to 8000.
        long videoViewExposeRangeStartValue = mVideoEditorStickerRangeWidget.getStartTime();
        long videoViewExposeRangetotalValue = mVideoEditorStickerRangeWidget.getDuration();
        StickerItemModel itemModel = getStickerItemModel();
        if(itemModel != null){
            CTImageEditEditStickerV2View stickerView = itemModel.innerGetAttribute().getStickerV2View();
            if(stickerView != null){
                //拿到左边占全部的值 乘上整个的值
                long formatedStartValue = (long) (videoViewExposeRangeStartValue + (getLeftRelativePosition() * videoViewExposeRangetotalValue));
                long formatedEndValue = (long) (videoViewExposeRangeStartValue + (getRightRelativePosition() * videoViewExposeRangetotalValue));
                // Clamping applies only when a valid window with e > s is passed, and it can only
                // narrow the computed range.
                if(e > s){
                    if(formatedStartValue < s){
                        formatedStartValue = s;
                    }
                    if(formatedEndValue > e){
                        formatedEndValue = e;
                    }
                }
                stickerView.setStartTime(formatedStartValue);
                stickerView.setEndTime(formatedEndValue);
            }
        }
    }

    /**
     * w == -1 means use the current width. w only decides whether anything is shown (it must be >
     * 0); the values themselves come from the current getWidth and margin. The labels are relative
     * to the shown range and do not add the widget start time, unlike saveStickerShowTime.
     */
    public void refreshSelectTimeTitle(int w){
        int width = w == -1 ? getWidth() : w;
        if(mIsEditStatus && width > 0){
            long time = (long) (mVideoEditorStickerRangeWidget.getDuration() * getHeightlightFloat());
            mVideoEditorStickerRangeWidget.setTitleTv("已选取贴纸持续时长" + MultipleVideoEditorUtil.formatTimeToSecond(time));
            mStartTimeTv.setText(MultipleVideoEditorUtil.formatTime((long) (getLeftRelativePosition() * mVideoEditorStickerRangeWidget.getDuration())));
            mEndTimeTv.setText(MultipleVideoEditorUtil.formatTime((long) (getRightRelativePosition() * mVideoEditorStickerRangeWidget.getDuration())));
        }
    }

    public interface OnContentClickListener{
        void onContentClick();
    }

    public void setOnContentClickListener(OnContentClickListener listener){
        this.mOnContentClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the range slider itself are forwarded.
        if(mRangeSlider == v && mOnContentClickListener != null){
            mOnContentClickListener.onContentClick();
        }
    }

    /**
     * Does nothing until the view has layout params, that is, before it is added to a parent.
     */
    public void setSelfWidth(int width){
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params != null){
            params.width = width;
            setLayoutParams(params);
        }
    }

    public boolean isEditStatus() {
        return mIsEditStatus;
    }

    /**
     * Repeating the current state is a no-op. Entering edit mode refreshes the title and start/end
     * labels, then shows the thumbs, handle and time labels with the selected background. Leaving
     * edit mode hides them as INVISIBLE, so the layout keeps their space.
     */
    public void setEditStatus(boolean editStatus) {
        if(editStatus == mIsEditStatus){
            return;
        }

        mIsEditStatus = editStatus;
        if(editStatus){
            refreshSelectTimeTitle(-1);
            mRangeSlider.setThumbViewVisibility(true);
            mRangeSlider.setContentBg(getResources().getDrawable(R.drawable.common_mul_video_editor_sticker_range_slider_selected_bg));
            mDragView.setVisibility(VISIBLE);
            mStartTimeTv.setVisibility(VISIBLE);
            mEndTimeTv.setVisibility(VISIBLE);
        }else{
            mRangeSlider.setThumbViewVisibility(false);
            mRangeSlider.setContentBg(getResources().getDrawable(R.drawable.common_mul_video_editor_sticker_range_slider_unselected_bg));
            mDragView.setVisibility(INVISIBLE);
            mStartTimeTv.setVisibility(INVISIBLE);
            mEndTimeTv.setVisibility(INVISIBLE);
        }
    }
}
