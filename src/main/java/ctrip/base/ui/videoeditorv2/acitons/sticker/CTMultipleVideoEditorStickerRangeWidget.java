/*
 * Shows a bottom panel in a video editor where the user sets the time range during which each
 * sticker is shown. A horizontal strip of video thumbnails sits inside a scroll view, with one
 * range slider per sticker drawn over it and a list of the added stickers. While the player is
 * paused, scrolling the strip seeks the player. While it plays, progress callbacks scroll the
 * strip. Sticker additions that arrive while thumbnails are loading are queued and run once the
 * thumbnail list is set. Confirm saves the slider ranges and snapshots the sticker properties, and
 * close rebuilds every sticker from that snapshot. Most methods dereference the player controller
 * without a null check, so bindPlayer must be called first.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;
import ctrip.base.ui.videoeditorv2.IDataEventTransfer;
import ctrip.base.ui.videoeditorv2.acitons.IDynamicHeightWidget;
import ctrip.base.ui.videoeditorv2.acitons.clip.ClipFrameListAdapter;
import ctrip.base.ui.videoeditorv2.acitons.clip.ClipHorizontalScrollView;
import ctrip.base.ui.videoeditorv2.acitons.clip.ClipRecyclerView;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 贴纸时长设置的widget
 */
public class CTMultipleVideoEditorStickerRangeWidget extends FrameLayout implements
        IDynamicHeightWidget,
        CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener,
        View.OnClickListener,
        TXEditorPlayerView.OnPlayerStateCallback,
        EditorPlayerCallback,
        VideoStickerRangeSelectedListView.EventListener,
        VideoStickerRangeSliderContainer.EventListener,
        View.OnScrollChangeListener {

    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    private OnStickerRangeEventListener mOnStickerRangeEventListener;

    private FrameLayout mFrameListParent;
    private ClipRecyclerView mFrameListRV;
    private ClipFrameListAdapter mAdapter;
    private View mPlayPauseBtn;
    private ImageView mPlayPauseIcon;
    /**
     * Supplies the base tracking map that getLogBase copies; it may stay null, and then logs carry
     * an empty map.
     */
    private IDataEventTransfer mTransfer;
    // 裁剪帧的间隔时间
    private long mFrameIntervalTime;
    /**
     * Set only by bindPlayer. Nearly every method calls it without a null check, so it must be
     * bound before the panel is opened or stickers are added.
     */
    private EditorPlayerController mPlayerController;
    /**
     * Written only through setShowing. onDoOtherOption reads it so that the set-time option opens
     * the panel only when the panel is hidden.
     */
    private boolean mIsShowing;

    // 当前片段的裁剪信息
    private CTMultipleVideoEditorClipDataModel mLastClipDataModel;

    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTitleTv;
    /**
     * Row of added stickers; selecting an item here and putting its slider into edit state are
     * kept in step by the callbacks below.
     */
    private VideoStickerRangeSelectedListView mStickerSelectedListView;
    private VideoStickerRangeSliderContainer mSlidersContainer;
    /**
     * Its scrollX is the single source of the current position: divided by the frame list width,
     * it gives the fraction of the cut clip.
     */
    private ClipHorizontalScrollView mScrollView;

    //信号量：缩略图是否正在加载
    private boolean mIsThumbnailLoading = true;
    // 用于待处理操作，当thumbnail 信息加载完毕后再执行
    private List<PendingTask> mAddNewTasks = new ArrayList<>();

    //上一次确认的贴纸时长信息，当取消操作时恢复到这一时刻的信息
    private ArrayList<StickerItemPropertyModel> mLastConfirmStickerItemPropertys = new ArrayList<>();


    public CTMultipleVideoEditorStickerRangeWidget(@NonNull Context context) {
        super(context);
        // Every constructor ends in init, so views and listeners are wired however the widget is
        // created.
        init();
    }

    public CTMultipleVideoEditorStickerRangeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTMultipleVideoEditorStickerRangeWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 左边距离是屏幕宽度一半减去播放按钮宽度
    private int getDefaultLeftDistance() {
        // With made-up sizes, a 1080 px screen and a 120 px play button give 540 − 120 = 420 px.
        return DeviceUtil.getScreenWidth() / 2 - getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_sticker_play_btn_width);
    }

    //获取rangeSlider默认的marginleft
    private int getRangeSliderDefaultMarginLeft() {
        // Subtracting one thumb width puts the slider's left thumb just left of the first frame,
        // so the slider's inner edge lines up with the start of the clip.
        return getDefaultLeftDistance() - RangeSlider.THUMB_WIDTH;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_sticker_range_widget, this, true);
        mFrameListParent = findViewById(R.id.sticker_range_frame_list_parent);
        mPlayPauseBtn = findViewById(R.id.sticker_range_play_pause_btn);
        mPlayPauseIcon = findViewById(R.id.sticker_range_play_pause_iv);
        mFrameListRV = findViewById(R.id.sticker_range_frame_list_rv);
        mTitleTv = findViewById(R.id.sticker_range_title_tv);
        mStickerSelectedListView = findViewById(R.id.sticker_range_selected_list_view);
        mStickerSelectedListView.setEventListener(this);
        mBottomConfirmView = findViewById(R.id.sticker_range_bottom_confirm_view);
        mSlidersContainer = findViewById(R.id.sticker_range_sliders_container);
        mScrollView = findViewById(R.id.sticker_range_horizontal_scrollview);
        mBottomConfirmView.setBottomMenuClickListener(this);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFrameListRV.setLayoutManager(mLinearLayoutManager);
        mFrameListRV.setNestedScrollingEnabled(false);
        mAdapter = new ClipFrameListAdapter(null);
        mFrameListRV.setAdapter(mAdapter);
        mPlayPauseBtn.setOnClickListener(this);
        // The left padding is the default left distance and the right padding is half the screen
        // width, so the strip can scroll until its last frame reaches the same marker that its
        // first frame occupies at scrollX 0.
        mFrameListParent.setPadding(getDefaultLeftDistance(), 0, DeviceUtil.getScreenWidth() / 2, 0);
        mSlidersContainer.setEventListener(this);
        mScrollView.setOnScrollChangeListener(this);
        setTitleTv("点击贴纸进行时长设置");

        mFrameListRV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag moves pause playback; taps and other actions leave the player alone.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //拖动时停止播放
                    if (mPlayerController != null) {
                        mPlayerController.pause();
                    }
                }
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
    }

    /**
     * Example: scrollX 300 on a 1200 px strip gives 0.25. It returns -1 before the strip has a
     * width, and callers skip their work on a negative result.
     */
    private float getCurrentScrollProgress() {
        int frameListLength = getFrameListRVWidth();
        float currentScrollX = mScrollView.getScrollX();
        //帧列表长度为0不在进行处理
        if (frameListLength <= 0 || currentScrollX < 0) {
            return -1;
        }
        return currentScrollX / frameListLength;
    }


    public void bindPlayer(EditorPlayerController controller) {
        this.mPlayerController = controller;
        // Removing before adding keeps one registration per callback even if bindPlayer is called
        // more than once.
        mPlayerController.removePlayerStateCallback(this);
        mPlayerController.addOnPlayerStateCallback(this);
        mPlayerController.removeEditorPlayerCallback(this);
        mPlayerController.addEditorPlayerCallback(this);
    }

    private boolean isIconPlayingState() {
        // The icon's tag doubles as the playing flag: updatePlayerState sets a non-null tag only
        // for PLAYING.
        return mPlayPauseIcon.getTag() != null;
    }

    private void updatePlayerState(PlayerState state) {
        if (state == PlayerState.PLAYING) {
            mPlayPauseIcon.setImageResource(R.drawable.common_mul_video_editor_playing_icon);
            mPlayPauseIcon.setTag("playing");
            // Entering playback drops every sticker, slider and list selection, so no item stays
            // in edit state while the video runs.
            cancelAllEditState();
        } else {
            mPlayPauseIcon.setImageResource(R.drawable.common_mul_video_editor_pausing_icon);
            mPlayPauseIcon.setTag(null);
        }
    }

    private boolean isNeedUpdateFrameList(CTMultipleVideoEditorClipDataModel newModel) {
        // A missing clip model always forces a reload. Otherwise it reloads only when nothing has
        // been saved yet or when the start or end time differs from the last load.
        if (newModel == null) {
            return true;
        }
        return mLastClipDataModel == null
                || newModel.getEndTime() != mLastClipDataModel.getEndTime()
                || newModel.getStartTime() != mLastClipDataModel.getStartTime();
    }


    /**
     * 设置标题文字
     *
     * @param tip
     */
    public void setTitleTv(CharSequence tip) {
        mTitleTv.setText(tip);
    }

    private void addRangeSlider(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        // While thumbnails load, the strip width is not final, so the slider is created later by
        // runWaitTasks instead of now.
        if (mIsThumbnailLoading) {
            mAddNewTasks.add(new PendingTask() {
                @Override
                public void run() {
                    addNewStickerRangeSliderInner(stickerItemModel, propertyModel);
                }
            });
        } else {
            addNewStickerRangeSliderInner(stickerItemModel, propertyModel);
        }
    }

    private void addNewStickerRangeSliderInner(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        VideoStickerRangeSlider rangeSlider = new VideoStickerRangeSlider(getContext());
        rangeSlider.bindWidget(CTMultipleVideoEditorStickerRangeWidget.this);
        rangeSlider.bindStickerItemModel(stickerItemModel);
        mSlidersContainer.addRangeSliderItemView(rangeSlider);
        // With no property model, both times are 0. setRangeSliderWidth then skips its percent
        // branch, and the slider spans the whole clip.
        long stickerStartTime = propertyModel != null ? propertyModel.getStartTime() : 0;
        long stickerEndTime = propertyModel != null ? propertyModel.getEndTime() : 0;
        setRangeSliderWidth(rangeSlider, stickerStartTime, stickerEndTime);
    }

    /**
     * 根据时间对应的百分比设置滑块的长度
     *
     * @param rangeSlider
     * @param startTimeMs
     * @param endTimeMs
     */
    private void setRangeSliderWidth(VideoStickerRangeSlider rangeSlider, long startTimeMs, long endTimeMs) {
        // Sizing waits for the next layout pass so that getFrameListRVWidth returns a measured
        // width. The listener removes itself so it runs only once per call.
        mFrameListRV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameListRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //根据时间比例设置宽度
                float totalLengthWithoutThumb = getFrameListRVWidth();
                float leftPercent = 0;
                float rightPercent = 0;
                // Percents stay 0 (full width) unless the range is non-empty and the cut duration
                // is positive. Times outside the clip clamp to a 0 percent on that side.
                if (endTimeMs > startTimeMs && mPlayerController.getVideoDurationAfterCut() > 0) {
                    long startRealOffsetTime = startTimeMs - mPlayerController.getStartTime();
                    leftPercent = startRealOffsetTime > 0 ? (startRealOffsetTime * 1.f / mPlayerController.getVideoDurationAfterCut()) : 0;
                    long endRealOffSetTime = mPlayerController.getEndTime() - endTimeMs;
                    rightPercent = endRealOffSetTime > 0 ? (endRealOffSetTime * 1.f / mPlayerController.getVideoDurationAfterCut()) : 0;

                }
                // Example: clip 0–10000 ms, sticker 2000–6000 ms, strip 1000 px. leftPercent is
                // 0.2 and rightPercent is 0.4, so the width is 400 + 2 × THUMB_WIDTH and the left
                // margin is the default + 200.
                int rangeWidth = (int) (totalLengthWithoutThumb + 2 * RangeSlider.THUMB_WIDTH - leftPercent * totalLengthWithoutThumb - rightPercent * totalLengthWithoutThumb);
                rangeSlider.setSelfWidth(rangeWidth);
                rangeSlider.setMarginLeft((int) (getRangeSliderDefaultMarginLeft() + leftPercent * totalLengthWithoutThumb));
                // The 50 ms delay lets the new width apply before the slider is put into edit
                // state and its time label is sized from rangeWidth. Both happen only if the
                // sticker's view exists and is showing.
                rangeSlider.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置完宽度后 添加对应时间提示文案
                        CTImageEditEditStickerV2View stickerV2View = mPlayerController.getVideoEditView().findStickerV2ViewByStickerItemModel(rangeSlider.getStickerItemModel());
                        if (stickerV2View != null && stickerV2View.isShowing()) {
                            mSlidersContainer.setRangeSliderShowEditState(rangeSlider.getStickerItemModel());
                            rangeSlider.refreshSelectTimeTitle(rangeWidth);
                        }
                    }
                }, 50);

            }
        });
    }

    private boolean addVideoSticker(StickerItemModel model, StickerItemPropertyModel modelProperty) {
        // The sticker view comes from the template chosen for the model and reports its events to
        // mEventProvider below.
        CTImageEditEditStickerV2View sticker = mPlayerController.getVideoEditView().addStickerV2(
                StickerSupportTemplateTypeManager.getStickerTemplateViewByType(getContext(), model),
                model,
                modelProperty,
                mEventProvider);

        // The result is stored on the model even when it is null. Other code reads the sticker
        // view back from here, for example refreshAllRangeSliderWidth.
        model.innerGetAttribute().setStickerV2View(sticker);
        if (sticker != null) {
            if (modelProperty != null) {
                sticker.setStartTime(modelProperty.getStartTime());
                sticker.setEndTime(modelProperty.getEndTime());
            } else {
                sticker.setStartTime(mPlayerController.getStartTime());
                sticker.setEndTime(mPlayerController.getTotalTime());
            }
        }

        mPlayerController.refreshStickerVisibilityStateByPlayProgress(-1);
        // Success depends only on whether a sticker view was created, and addStickerItem uses it
        // to decide whether to add a list item and a slider.
        return sticker != null;
    }

    //当取消编辑状态时，需要所有贴纸进入不可编辑状态
    private void cancelAllEditState() {
        mPlayerController.getVideoEditView().setAllStickersV2Dismiss();
        mSlidersContainer.cancelAllRangeSliderEditState();
        mStickerSelectedListView.setAllUnSelectedState();
    }

    public int getFrameListRVWidth() {
        // The strip's pixel length is the denominator of every time-to-pixel conversion here. It
        // is 0 before layout.
        return mFrameListRV.getWidth();
    }

    /**
     * 帧列表横向父类左边的距离
     *
     * @return
     */
    public int getFrameListParentPaddingLeft() {
        int leftPadding = mFrameListParent.getPaddingLeft();
        // A zero padding falls back to the computed default, so callers still get a usable offset.
        return leftPadding == 0 ? getDefaultLeftDistance() : leftPadding;
    }

    @Override
    public boolean isRangeWidgetShowing() {
        return isShowing();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setShowing(boolean showing) {
        this.mIsShowing = showing;
    }

    @Override
    public int getViewHeight() {
        // Before the first layout the height is 0, so the dimension resource supplies the expected
        // height.
        return getHeight() == 0 ? getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_sticker_widget_height) : getHeight();
    }

    @Override
    public void setLayoutParamsHeight(int layoutHeight) {
        // This assumes the widget already has layout params, that is, it has been added to a
        // parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = layoutHeight;
        setLayoutParams(layoutParams);
    }

    @Override
    public void whenAnimationUpdate(boolean isShowing, boolean isAnimationEnd) {
        // Forwards each step of the panel's show or hide animation to the edit view.
        mPlayerController.getVideoEditView().whenAnimationUpdate(isShowing, isAnimationEnd);
    }

    public void setOnStickerRangeBottomMenuClickListener(OnStickerRangeEventListener onStickerRangeBottomMenuClickListener) {
        this.mOnStickerRangeEventListener = onStickerRangeBottomMenuClickListener;
    }

    public long getDuration() {
        return mPlayerController.getVideoDurationAfterCut();
    }

    public long getStartTime() {
        // This reads the start time from the player view, whereas the rest of this class uses the
        // controller's getStartTime.
        return mPlayerController.getPlayerView().getStartTime();
    }

    @Override
    public void onBottomCloseBtnClick() {
        if (mOnStickerRangeEventListener != null) {
            mOnStickerRangeEventListener.onBottomCloseBtnClick();
        }

        // The list is copied because initAndAllStickersViews clears
        // mLastConfirmStickerItemPropertys before looping over its argument. Passing the field
        // itself would loop over an already emptied list.
        ArrayList<StickerItemPropertyModel> newDatas = new ArrayList<>();
        if(mLastConfirmStickerItemPropertys != null){
            newDatas.addAll(mLastConfirmStickerItemPropertys);
        }
        initAndAllStickersViews(newDatas);
        mPlayerController.play();
    }

    @Override
    public void onBottomConfirmBtnClick() {
        // Each slider's range is written back using the clip's start and end. The property data is
        // read afterwards, so the snapshot includes those ranges.
        mSlidersContainer.saveAllRangeSliderShowTime(mPlayerController.getStartTime(), mPlayerController.getEndTime());
        // This snapshot is what close restores and what the set-time option looks up.
        // initAndAllStickersViews also refills it with the stickers it adds.
        mLastConfirmStickerItemPropertys = mPlayerController.getVideoEditView().getStickersV2PropertyData();
        if (mOnStickerRangeEventListener != null) {
            mOnStickerRangeEventListener.onBottomConfirmBtnClick();
        }
        mPlayerController.play();
    }

    /**
     * 打开页面时，开始拉取缩略图
     */
    @Override
    public void onOpenStart() {
        // Pausing first means the progress callbacks stop scrolling the strip while thumbnails are
        // reloaded.
        mPlayerController.pause();
        refreshThumbnailList();
    }

    @Override
    public void onOpenEnd() {

    }

    /**
     * 重新加载原始缩略图列表的数据
     */
    private void refreshThumbnailList() {
        // If the clip is unchanged, the current thumbnails stay. Loading is marked finished and
        // queued slider additions run at once.
        if (!isNeedUpdateFrameList(mPlayerController.getVideoInfoProvider().getClipDataModel())) {
            mIsThumbnailLoading = false;
            runWaitTasks();
            return;
        }
        mIsThumbnailLoading = true;
        // UI work in both callbacks is posted to the main thread with ThreadUtils.runOnUiThread.
        mPlayerController.getVideoInfoProvider().fetchOnVideoThumbnailListForCut(true, new TXVideoInfoProvider.FetchOnVideoThumbnailsCallback() {
            @Override
            public void callback(final List<FrameItem> frameItemList, final int startIndex, final int endIndex, final boolean isComplete, final long count) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Partial batches fill in frame images by index range after the initial
                        // list is set.
                        mFrameListRV.refreshFrameRange(startIndex, endIndex, frameItemList);
                    }
                });
            }

            @Override
            public void callbackInit(final List<FrameItem> frameItemList, final long intervalTime) {
                // The interval is kept for getOneSecondDistancePx, and the clip is saved for the
                // next isNeedUpdateFrameList check.
                mFrameIntervalTime = intervalTime;
                saveLastVideoClipInfo(mPlayerController.getVideoInfoProvider().getClipDataModel());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setDataList(frameItemList);
                        mAdapter.notifyDataSetChanged();

                        // The flag is cleared before runWaitTasks, so queued tasks call
                        // addNewStickerRangeSliderInner directly and never re-queue into the list
                        // being iterated.
                        mIsThumbnailLoading = false;
                        runWaitTasks();
                        // After 300 ms the strip is laid out again, and each slider is resized
                        // against the new strip width.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFrameListRV.requestLayout();
                                refreshAllRangeSliderWidth();
                            }
                        }, 300);
                    }
                });
            }
        });

    }

    /**
     * Each task runs and is then removed through the iterator, so the queue is empty afterwards.
     */
    private void runWaitTasks(){
        Iterator<PendingTask> pendingTasks = mAddNewTasks.iterator();
        while (pendingTasks.hasNext()) {
            PendingTask task = pendingTasks.next();
            task.run();
            pendingTasks.remove();
        }
    }

    interface PendingTask {
        void run();
    }

    // 存储当前裁剪片段信息，用于重新加载比较
    private void saveLastVideoClipInfo(CTMultipleVideoEditorClipDataModel dataModel) {
        // The copySelf result becomes the basis for the next comparison in isNeedUpdateFrameList.
        if (dataModel != null) {
            mLastClipDataModel = dataModel.copySelf();
        } else {
            mLastClipDataModel = null;
        }
    }

    //裁剪重新加载后，所有range slider 也需要重新加载
    //这里只需要重新设置位置
    private void refreshAllRangeSliderWidth() {
        List<VideoStickerRangeSlider> sliders = mSlidersContainer.getAllRangeSlider();
        for (VideoStickerRangeSlider sliderItem : sliders) {
            long startTimeMs = 0;
            long endTimeMs = 0;
            // Sliders without a model or sticker view keep 0 and 0.
            if (sliderItem.getStickerItemModel() != null && sliderItem.getStickerItemModel().innerGetAttribute().getStickerV2View() != null) {
                startTimeMs = sliderItem.getStickerItemModel().innerGetAttribute().getStickerV2View().getStartTime();
                endTimeMs = sliderItem.getStickerItemModel().innerGetAttribute().getStickerV2View().getEndTime();
            }

            // Times are clamped to the clip. Example: with a clip of 3000–8000 ms, a sticker of
            // 1000–9000 ms becomes 3000–8000 ms and spans the full strip. A 0–0 slider becomes
            // start = 3000 and end = 0, which takes the full-width branch.
            if (startTimeMs < mPlayerController.getStartTime()) {
                startTimeMs = mPlayerController.getStartTime();
            }
            if (endTimeMs > mPlayerController.getEndTime()) {
                endTimeMs = mPlayerController.getEndTime();
            }
            setRangeSliderWidth(sliderItem, startTimeMs, endTimeMs);
        }
    }

    @Override
    public void onClickSetRangeSliderEditState(VideoStickerRangeSlider rangeSlider) {
        // Tapping a slider pauses playback, selects the matching list item, and shows the stickers
        // that belong at the scroll position.
        mPlayerController.pause();
        mStickerSelectedListView.setSelectedStateItem(rangeSlider.getStickerItemModel());
        refreshStickerVisibilityStateByScrollProgress();
    }

    @Override
    public void onClickCancelRangeSliderEditState(StickerItemModel stickerItemModel) {
        // Deselects every sticker view and list item, then refreshes visibility for the current
        // scroll position.
        mPlayerController.getVideoEditView().setAllStickersV2Dismiss();
        mStickerSelectedListView.setAllUnSelectedState();
        refreshStickerVisibilityStateByScrollProgress();
    }

    @Override
    public void onPlayerStateChange(PlayerState playerState) {
        updatePlayerState(playerState);
    }

    @Override
    public void onPlayProgressChanged(long duration, long progress, long startTime) {
        // Only real playback drives the strip, so seeks while paused do not move it.
        if (mPlayerController.getCurrentState() != PlayerState.PLAYING) {
            return;
        }

        long cutTime = mPlayerController.getEndTime();
        if (progress < startTime || progress > cutTime) {
            return;
        }

        // Example: start 2000 ms, end 12000 ms and progress 4500 ms give 0.25. On a 1200 px strip,
        // that scrolls to x = 300.
        float scrollProgress = (progress - startTime) * 1.f / (cutTime - startTime);
        if (scrollProgress < 0 || scrollProgress > 1) {
            return;
        }

        int scrollX = (int) (scrollProgress * getFrameListRVWidth());
        // This scroll reaches onScrollChange, which does not seek while playing, so playback and
        // scrolling do not feed back into each other.
        mScrollView.scrollTo(scrollX, 0);

        mPlayerController.refreshStickerVisibilityStateByPlayProgress(progress);
    }

    /**
     * 添加一个贴纸到播放器
     *
     * @param stickerItemModel
     */
    public boolean addStickerItem(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        //添加贴纸到预览
        boolean isAdded = addVideoSticker(stickerItemModel, propertyModel);

        // The list item and the slider are created only after the sticker view exists, so the
        // three stay one-to-one.
        if (isAdded) {
            mStickerSelectedListView.addStickerItem(stickerItemModel, propertyModel == null);
            addRangeSlider(stickerItemModel, propertyModel);
        }
        return isAdded;
    }

    //根据配置初始化开场贴纸
    public void initAndAllStickersViews(ArrayList<StickerItemPropertyModel> stickerItemPropertyModels) {
        // Queued tasks from an earlier build are dropped so that they cannot add sliders for
        // stickers that are about to be removed.
        mAddNewTasks.clear();

        mPlayerController.getVideoEditView().removeAllStickerV2View();
        mLastConfirmStickerItemPropertys.clear();
        mStickerSelectedListView.initData(new ArrayList<>());
        mSlidersContainer.removeAllRangeSliders();
        // A null or empty list leaves the panel with no stickers and an empty snapshot.
        if (stickerItemPropertyModels == null || stickerItemPropertyModels.size() <= 0) {
            return;
        }

        for (StickerItemPropertyModel stickerItemPropertyModel : stickerItemPropertyModels) {
            if (stickerItemPropertyModel == null) {
                continue;
            }
            // The sticker model is looked up from the property's metadata. It is set on the
            // property only if the property has none, but it is always the model passed to
            // addStickerItem.
            StickerItemModel stickModel = StickerDataManager.getStickerItemModel(stickerItemPropertyModel.getMetaData());
            if (stickerItemPropertyModel.getStickerItemModel() == null) {
                stickerItemPropertyModel.setStickerItemModel(stickModel);
            }

            boolean isAdded = addStickerItem(stickModel, stickerItemPropertyModel);
            // Only stickers whose views were created go into the new snapshot.
            if(isAdded){
                mLastConfirmStickerItemPropertys.add(stickerItemPropertyModel);
            }
        }
    }

    public void setDataEventTransfer(IDataEventTransfer transfer) {
        this.mTransfer = transfer;
    }

    /**
     * 获取埋点基础数据
     *
     * @return
     */
    public Map getLogBase() {
        // A fresh map is returned each time, so callers may modify it.
        Map map = new HashMap();
        if (mTransfer != null) {
            map.putAll(mTransfer.getBaseLogMap());
        }
        return map;
    }

    @Override
    public void onStickerItemSelectedFromBottomList(StickerItemModel stickerItemModel) {
        // Choosing a sticker in the list pauses playback, puts its slider into edit state, and
        // refreshes visibility for the scroll position.
        mPlayerController.pause();
        mSlidersContainer.setRangeSliderShowEditState(stickerItemModel);
        refreshStickerVisibilityStateByScrollProgress();
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayPauseBtn) {
            if (isIconPlayingState()) {
                mPlayerController.pause();
            } else {
                // Resuming starts from the strip position. Example: scrollX 600 on a 1200 px strip
                // with a 10000 ms cut duration seeks to 5000 ms.
                float currentPlayProgressPercent = mScrollView.getScrollX() * 1.f / getFrameListRVWidth();
                mPlayerController.lazySeek((long) (mPlayerController.getVideoDurationAfterCut() * currentPlayProgressPercent));
                mPlayerController.play();
            }
        }
    }

    public void refreshStickerVisibilityStateByScrollProgress() {
        float currentPlayProgressPercent = getCurrentScrollProgress();
        if (currentPlayProgressPercent >= 0) {
            // Time is the clip start plus the fraction of the cut duration. Example: start 2000
            // ms, fraction 0.25 and duration 8000 ms give 4000 ms.
            long currentTimeMs = (long) (mPlayerController.getStartTime() + (currentPlayProgressPercent * mPlayerController.getVideoDurationAfterCut()));
            mPlayerController.refreshStickerVisibilityStateByPlayProgress(currentTimeMs);
        }
    }

    public long getOneSecondDistancePx() {
        // Pixels per second = frame image size × 1000 / frame interval. Example: 100 px frames
        // every 2000 ms give 50 px. It is 0 until the thumbnail list has reported its interval.
        return mFrameIntervalTime > 0 ? (getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_sticker_frame_image_size) * 1000 / mFrameIntervalTime) : 0;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only scrolls made while not playing, that is user drags, seek the player; scrolls caused
        // by onPlayProgressChanged are ignored here.
        if (mPlayerController.getCurrentState() != PlayerState.PLAYING) {
            float currentPlayProgressPercent = getCurrentScrollProgress();
            if (currentPlayProgressPercent >= 0) {
                mPlayerController.lazySeek((long) (mPlayerController.getVideoDurationAfterCut() * currentPlayProgressPercent));
                refreshStickerVisibilityStateByScrollProgress();
            }
        }
    }

    /**
     * Receives events from every sticker view created in addVideoSticker and keeps the list and
     * sliders in step with them.
     */
    ICTImageEditStickerV2EventProvider mEventProvider = new ICTImageEditStickerV2EventProvider() {
        @Override
        public List<StickerV2PopupWindowOptionsView.Option> getPopOptions() {
            List<StickerV2PopupWindowOptionsView.Option> options = new ArrayList<>();
            // Set-time is offered unless the listener reports isDynamicActionsPreDisplay; delete
            // is always offered.
            if (mOnStickerRangeEventListener != null && !mOnStickerRangeEventListener.isDynamicActionsPreDisplay()) {
                options.add(StickerV2PopupWindowOptionsView.Option.SET_TIME);
            }
            options.add(StickerV2PopupWindowOptionsView.Option.DELETE);

            return options;
        }

        @Override
        public boolean isPopOutsideTouchDismiss() {
            return false;
        }

        @Override
        public void onMoveStop() {

        }

        @Override
        public CTMultipleImagesEditConfig getImageEditConfig() {
            return null;
        }

        @Override
        public StickerLogFrom logFrom() {
            return StickerLogFrom.VIDEO_EDITOR;
        }

        @Override
        public void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, CTImageEditEditStickerV2View v) {
            // Acts only on set-time while the panel is hidden. It asks the listener to show the
            // panel and logs the click with the sticker's name.
            if (option == StickerV2PopupWindowOptionsView.Option.SET_TIME && !mIsShowing) {
                if (mOnStickerRangeEventListener != null) {
                    mOnStickerRangeEventListener.doShow();
                }
                if (v.getStickerItemModel() != null) {
                    MultipleVideoEditorLogUtil.videoStickerLengthClickLog(getLogBase(), v.getStickerItemModel().getCn_name());
                }

                if (mLastConfirmStickerItemPropertys != null) {
                    for (StickerItemPropertyModel propertyData : mLastConfirmStickerItemPropertys) {
                        // Match is by model reference, not by equality. The first confirmed
                        // property holding the same model instance is passed to the view.
                        if (propertyData != null && propertyData.getStickerItemModel() == v.getStickerItemModel()) {
                            v.getStickerItemProperty(propertyData);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public CTMulImageEditView getCurrentImageEditView() {
            return null;
        }

        @Override
        public Map logMap() {
            return getLogBase();
        }

        // Deleting a sticker view also removes its list item and its slider.
        @Override
        public void onRemoveStickerItem(StickerItemModel stickerItemModel) {
            //从已选择列表中移除该贴纸
            mStickerSelectedListView.removeStickerItem(stickerItemModel);
            //移除对应的range slider
            mSlidersContainer.removeRangeSliderByStickerItemModel(stickerItemModel);
        }

        @Override
        public void onStickerEditStateChange(CTImageEditEditStickerV2View stickerV2View, boolean isEdit) {
            StickerItemModel stickerItemModel = stickerV2View.getStickerItemModel();
            // Views without a model have no list item or slider to update.
            if (stickerItemModel == null) {
                return;
            }

            // Entering edit selects the sticker in both the list and the sliders and pauses
            // playback. Leaving edit updates them only if the view is not marked self-invisible.
            if (isEdit) {
                mStickerSelectedListView.setSelectedStateItem(stickerItemModel);
                mSlidersContainer.setRangeSliderShowEditState(stickerItemModel);
                //修改时停止播放
                mPlayerController.pause();
            } else if (!stickerV2View.isSelfInvisible()) {
                //更新贴纸选择列表中的图标状态
                mStickerSelectedListView.setUnSelectedStateItem(stickerItemModel);
                //取消range slider的编辑态
                mSlidersContainer.cancelRangeSliderEditState(stickerItemModel);
                if (mStickerSelectedListView.isAllUnSelected()) {
                    //全部未选中，标题文案为默认
                    setTitleTv("点击贴纸进行时长设置");
                }
            }
        }

    };
}
