/*
 * Hosts the clip panel of the multi-video editor: it builds one ClipItemView per asset inside a
 * horizontally scrolling strip, keeps a RangeSlider over the selected item, and drives a shared
 * EditorPlayerController. Opening the panel pauses the player, saves a copy of each asset's clip
 * data and starts background thumbnail fetches, whose callbacks later scroll the strip and select
 * an item. While the player is paused, scrolling the strip seeks the player; while it plays,
 * progress scrolls the strip. Dragging a thumb resizes the item and slider live in onDrag, and on
 * release, layout listeners realign the slider and commit the new cut range. Most handlers use the
 * player and config without null checks, so setData and bindPlayer must both run before the panel
 * opens.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.base.ui.videoeditorv2.acitons.IDynamicHeightWidget;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorClipConfig;
import ctrip.base.ui.videoeditorv2.guide.ClipTipsView;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：视频编辑-裁剪视图
 */
public class CTMultipleVideoEditorClipWidget extends FrameLayout
        implements IDynamicHeightWidget,
        View.OnClickListener,
        CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener,
        ClipFrameListAdapter.OnItemClickListener, EditorPlayerCallback,
        RangeSlider.OnRangeChangeListener,
        View.OnScrollChangeListener,
        TXEditorPlayerView.OnPlayerStateCallback,
        ClipHorizontalScrollView.HorizontalScrollViewEventListener {

    private ClipTipsView mClipTipsView;
    // bottom 确认、取消按钮
    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    private LinearLayout mClipFrameListContainer;
    private ClipHorizontalScrollView mHorizontalScrollView;
    private RangeSlider mRangeSlider;
    private ViewGroup mSortBtn;
    private ViewGroup mDeleteBtn;
    private ClipSortView mSortView;
    private TextView mCurrTimeTv;
    private TextView mTotalTimeTv;
    private ImageView mPlayPauseIv;
    private View mPlayPauseBtn;
    private EditorPlayerController mPlayerController;
    /**
     * Item the slider is attached to. onItemClick sets it, and confirm or cancel clear it. While
     * it is null, dragging, scroll seeking and progress-driven scrolling are all skipped.
     */
    private ClipItemView mCurrentClipItemView;
    /**
     * Width of one slider thumb. The slider is made two thumbs wider than the selected item so
     * that the thumbs sit just outside the item's edges.
     */
    private final int mThumbWidth = RangeSlider.THUMB_WIDTH;
    /**
     * Pixel width of one frame thumbnail, read from the application context when the widget is
     * constructed. It is also the unit used to turn the minimum clip limit into a width.
     */
    private final int mItemFrameWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
    private CTMultipleVideoEditorConfig mConfig;

    /**
     * Reloaded from mConfig in refreshFrameList, so it stays null until the panel has been opened
     * once.
     */
    private List<CTMultipleVideoEditorAssetItem> mAssets;

    private CTMultipleVideoEditorClipConfig mClipConfig;

    /**
     * Notified of confirm and cancel after this widget has done its own handling. It may be null.
     */
    private OnClipBottomMenuClickListener onClipBottomMenuClickListener;

    public CTMultipleVideoEditorClipWidget(@NonNull Context context) {
        this(context, null);
    }

    public CTMultipleVideoEditorClipWidget(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTMultipleVideoEditorClipWidget(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These package-private accessors let the thumbnail and layout helper classes in this package
     * reach private state. They return the live fields and views themselves.
     */
    static LinearLayout accessClipFrameListContainer(CTMultipleVideoEditorClipWidget widget) {
        return widget.mClipFrameListContainer;
    }

    static ClipItemView accessCurrentClipItemView(CTMultipleVideoEditorClipWidget widget) {
        return widget.mCurrentClipItemView;
    }

    static ClipHorizontalScrollView accessHorizontalScrollView(CTMultipleVideoEditorClipWidget widget) {
        return widget.mHorizontalScrollView;
    }

    static EditorPlayerController accessPlayerController(CTMultipleVideoEditorClipWidget widget) {
        return widget.mPlayerController;
    }

    static RangeSlider accessRangeSlider(CTMultipleVideoEditorClipWidget widget) {
        return widget.mRangeSlider;
    }

    static int accessThumbWidth(CTMultipleVideoEditorClipWidget widget) {
        return widget.mThumbWidth;
    }

    static int accessLeftWidth(CTMultipleVideoEditorClipWidget widget) {
        return widget.getLeftWidth();
    }

    static void accessSetTopTimeText(CTMultipleVideoEditorClipWidget widget, long totalTime, long currentTime) {
        widget.setTopTimeText(totalTime, currentTime);
    }

    /**
     * 获取当前剪辑所处滑动的位置 时间相对于Recyclerview的比率
     *
     * @return 0 - 1.0f
     */
    private float getCurrentScrollProgress() {
        // Progress is the scroll offset divided by the strip width without its padding; for
        // example, scrollX 250 over a width of 1000 gives 0.25. It returns -1 when no item is
        // selected or the width is not positive, and callers then skip seeking.
        int widthMax = getFrameListContainerWidth();
        float scrollX = mHorizontalScrollView.getScrollX();
        if (widthMax > 0 && scrollX >= 0) {
            return scrollX / widthMax;
        }
        return -1;
    }

    /**
     * Side paddings are left out so that progress measures only the frames. With no selected item
     * it returns -1.
     */
    private int getFrameListContainerWidth() {
        if (null == mCurrentClipItemView) {
            return -1;
        }
        return mClipFrameListContainer.getWidth() - mClipFrameListContainer.getPaddingLeft() - mClipFrameListContainer.getPaddingRight();
    }

    /**
     * 左边最大宽度
     *
     * @return 屏幕宽度的一半
     */
    private int getLeftWidth() {
        // Used as both the left and right padding of the frame container, and as the scroll offset
        // that RangeScrollLayoutListener subtracts.
        return DeviceUtil.getScreenWidth() / 2;
    }

    /**
     * RangeSlider 最小限制宽度
     *
     * @return 最小时长对应的宽度
     */
    private int getMinTimeLimitWidth() {
        // 最小剪辑长度
        int minTimeWidth = mClipConfig.getMinTimeLimit() * mItemFrameWidth;
        // Example: a minimum limit of 3 with 50 px frames gives 150 px. A limit of 0 still yields
        // one frame width, 50 px.
        if (minTimeWidth < mItemFrameWidth) {
            minTimeWidth = mItemFrameWidth;
        }
        return minTimeWidth;
    }

    /**
     * Builds one cover model per asset in the current asset order. Each frame bitmap is decoded
     * synchronously on the calling thread.
     */
    private List<ClipSortImageListAdapter.VideoCoverItemModel> getVideoCovers() {
        List<ClipSortImageListAdapter.VideoCoverItemModel> dataList = new ArrayList<>();
        ClipSortImageListAdapter.VideoCoverItemModel itemModel;
        for (CTMultipleVideoEditorAssetItem editorItem : mAssets) {
            itemModel = new ClipSortImageListAdapter.VideoCoverItemModel();
            itemModel.id = editorItem.innerAttribute().id;
            itemModel.bitmap = VideoEditUtil.getFrameBitmapByTimeMs(editorItem.getAssetPath(), 1);
            dataList.add(itemModel);
        }
        return dataList;
    }

    private void init() {
        // The layout is inflated with attachToRoot true, so the views found below are children of
        // this FrameLayout. All listeners are wired once here, and the slider and scroll view
        // report back through this widget's interface methods.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_clip_layout, this, true);
        mBottomConfirmView = findViewById(R.id.clip_bottom_confirm_view);
        mClipFrameListContainer = findViewById(R.id.clip_frame_list_container);
        mHorizontalScrollView = findViewById(R.id.clip_frame_scrollview);
        mRangeSlider = findViewById(R.id.clip_range_slider_view);
        mSortBtn = findViewById(R.id.clip_bottom_action_sort_btn);
        mDeleteBtn = findViewById(R.id.clip_bottom_action_delete_btn);
        mSortView = findViewById(R.id.clip_sort_view);
        mCurrTimeTv = findViewById(R.id.clip_title_curr_time_tv);
        mTotalTimeTv = findViewById(R.id.clip_title_total_time_tv);
        mPlayPauseIv = findViewById(R.id.clip_player_play_pause_iv);
        mPlayPauseBtn = findViewById(R.id.clip_player_play_pause_btn);
        mSortBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mBottomConfirmView.setBottomMenuClickListener(this);
        mRangeSlider.setRangeChangeListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mHorizontalScrollView.setOnScrollChangeListener(this);
        mHorizontalScrollView.setScrollViewEventListener(this);
    }

    private boolean isSortViewShowing() {
        return mSortView.getVisibility() == View.VISIBLE;
    }

    /**
     * Both bottom buttons call this first, so any pending generate work on the player is cancelled
     * before confirm or cancel is handled.
     */
    private void onDismiss() {
        mPlayerController.cancelGenerate();
    }

    /**
     * Must run after setData and bindPlayer. It rebuilds every item view from scratch, so earlier
     * views and the previous selection are discarded.
     */
    private void refreshFrameList() {
        mAssets = mConfig.getAssets();
        mClipConfig = mConfig.getClip();
        // The icon is set to paused directly instead of waiting for a state callback from pause().
        updatePlayerStateIcon(PlayerState.PAUSED);
        mPlayerController.pause();
        mPlayerController.setLooping(false);
        mClipFrameListContainer.removeAllViews();
        // Scroll is reset to the start because the container has just been emptied.
        mHorizontalScrollView.scrollTo(0, 0);
        for (CTMultipleVideoEditorAssetItem mAsset : mAssets) {
            // Saves the clip data as it was before editing, taken through copySelf, so that
            // onBottomCloseBtnClick can restore it on cancel.
            mAsset.innerAttribute().lastClipData = mAsset.getClipData() != null ? mAsset.getClipData().copySelf() : null;
            ClipItemView clipItemView = new ClipItemView(getContext());
            clipItemView.initData(mAsset);
            clipItemView.setOnItemClickListener(this);
            // Starts an asynchronous thumbnail fetch. Once the frames arrive and are laid out, the
            // helper classes scroll to the play position and select this item.
            showFrameList(mAsset, clipItemView);
            // With a stored cut, the player range and the item are limited to it and the total
            // shows the cut length; for example, start 2000 and end 8000 display a total of 6000
            // with current 0. Otherwise the player's own progress times are shown. The loop does
            // this for every asset, so the last asset's values stay on screen.
            if (mAsset.getClipData() != null && mAsset.getClipData().hasCutTime()) {
                // 设置播放边界
                long startTime = mAsset.getClipData().getStartTime();
                long endTime = mAsset.getClipData().getEndTime();
                mPlayerController.setPlayRange(startTime, endTime, false);
                clipItemView.setVideoCutTime(startTime, endTime);
                // 设置整个视频时长
                setTopTimeText(endTime - startTime, 0);
            } else {
                long[] progressTimes = mPlayerController.getProgressTimes();
                setTopTimeText(progressTimes[0], progressTimes[1]);
            }
            // Items wrap their content width and fill the strip's height.
            mClipFrameListContainer.addView(clipItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Half-screen padding on both sides lets the strip scroll half a screen width past its
        // first and last frames.
        mClipFrameListContainer.setPadding(getLeftWidth(), 0, getLeftWidth(), 0);
    }

    private void resetAssetsSort() {
        // Applies the order chosen in the sort view. The first pass compares ids by position: a
        // missing asset at an index, a null id or a different id counts as a change. For example,
        // sort ids [b, a] against assets [a, b] differ at index 0.
        List<ClipSortImageListAdapter.VideoCoverItemModel> data = mSortView.getData();
        if (null == data || data.size() == 0) {
            return;
        }
        // List 比较相同 顺序相同
        boolean sortChange = false;
        ClipSortImageListAdapter.VideoCoverItemModel itemModel;
        CTMultipleVideoEditorAssetItem assetItem;
        for (int i = 0; i < data.size(); i++) {
            itemModel = data.get(i);
            assetItem = null;
            try {
                // An index past the end of mAssets throws here and leaves assetItem null, which
                // counts as a change.
                assetItem = mAssets.get(i);
            } catch (Exception exception) {
                //ignore
            }
            if (null == assetItem || null == itemModel.id || !itemModel.id.equals(assetItem.innerAttribute().id)) {
                sortChange = true;
            }
        }
        if (sortChange) {
            // The rebuilt list follows the sort data's order and appends each asset whose id is ==
            // the entry's id. Assets that match no entry are left out.
            List<CTMultipleVideoEditorAssetItem> result = new ArrayList<>();
            for (ClipSortImageListAdapter.VideoCoverItemModel model : data) {
                for (CTMultipleVideoEditorAssetItem assetItem2 : mAssets) {
                    if (model.id == assetItem2.innerAttribute().id) {
                        result.add(assetItem2);
                    }
                }
            }
            // 更新顺序
            mConfig.setAssets(result);
        }
    }

    // 重置RangeSlider的位置 与 选中的Item 对齐
    private void resetItemRangeSlider() {

        // Skipped until the item has been measured, because a zero width would collapse the
        // slider.
        if (null == mCurrentClipItemView || mCurrentClipItemView.getWidth() == 0) {
            return;
        }
        // 重置RangeSlider 的位置 与 selectedItemView 对齐
        int rangeWidth = mCurrentClipItemView.getWidth() + mThumbWidth * 2;
        ViewGroup.LayoutParams layoutParams = mRangeSlider.getLayoutParams();
        layoutParams.width = rangeWidth;
        mRangeSlider.setLayoutParams(layoutParams);

        // Slider X is the item's offset inside the container plus the container's own X, moved
        // left by one thumb. Example: item X 600, container X 0 and thumb 30 put the slider at
        // 570.
        mRangeSlider.setX(mCurrentClipItemView.getX() + mClipFrameListContainer.getX() - mThumbWidth);
        mRangeSlider.showDurationText(mCurrentClipItemView.getEndTime() - mCurrentClipItemView.getStartTime());
    }

    private void setSortViewVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the sort view's space in the layout.
        mSortView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    private void setTopTimeText(long mTotalTime, long currentTime) {
        mCurrTimeTv.setText(MultipleVideoEditorUtil.formatTime(currentTime));

        // The limit is multiplied by 1000 before it is compared with the total. For example, a
        // limit of 60 marks any total above 60000 with the over-time suffix in the highlight
        // color, and any other total is reset to white.
        if (mTotalTime > mClipConfig.getMaxTimeLimit() * 1000) {
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mTotalTime) + "(超时)");
            mTotalTimeTv.setTextColor(Color.parseColor("#F75D53"));
        } else {
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mTotalTime));
            mTotalTimeTv.setTextColor(Color.WHITE);
        }
    }

    private void showFrameList(CTMultipleVideoEditorAssetItem assetItem, ClipItemView clipItemView) {
        // Runs FetchThumbnailsTask on a background thread with this widget and the item view.
        ThreadUtils.runOnBackgroundThread(new FetchThumbnailsTask(this, clipItemView));
    }

    private void updatePlayerStateIcon(PlayerState playerState) {
        // The ImageView tag doubles as the play state: non-null means playing, and onClick reads
        // it to choose between pause and play.
        if (playerState == PlayerState.PLAYING) {
            //播放状态
            mPlayPauseIv.setImageResource(R.drawable.common_mul_video_editor_playing_icon);
            mPlayPauseIv.setTag("playing");
        } else {
            //暂停状态
            mPlayPauseIv.setImageResource(R.drawable.common_mul_video_editor_pausing_icon);
            mPlayPauseIv.setTag(null);
        }
    }

    // 绑定播放器
    public void bindPlayer(EditorPlayerController playerController) {
        // The callbacks are removed before they are added, so binding to the same controller again
        // does not leave this widget registered twice.
        mPlayerController = playerController;
        mPlayerController.removePlayerStateCallback(this);
        mPlayerController.addOnPlayerStateCallback(this);
        mPlayerController.removeEditorPlayerCallback(this);
        mPlayerController.addEditorPlayerCallback(this);
    }

    public Map getLogBase() {
        // Falls back to an empty map when the controller has no player view, so log calls still
        // receive a map.
        if (mPlayerController.getPlayerView() != null) {
            return mPlayerController.getPlayerView().getLogBase();
        }
        return new HashMap();
    }

    @Override
    public int getViewHeight() {
        // Before the first layout the height is 0, so the height from the dimension resource is
        // returned instead.
        return getHeight() == 0 ? getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_clip_widget_height) : getHeight();
    }

    public void hideRangeSlider() {
        mRangeSlider.setVisibility(GONE);
    }

    @Override
    public void onBottomCloseBtnClick() {
        onDismiss();
        MultipleVideoEditorLogUtil.trimCancelLog(getLogBase());
        // Cancel with the sort view open only closes it and keeps the old order. Otherwise every
        // asset's clip data and player range go back to the copy saved in refreshFrameList.
        if (isSortViewShowing()) {
            setSortViewVisibility(false);
        } else {
            // 重置各项属性
            if (mAssets != null) {
                for (CTMultipleVideoEditorAssetItem assetItem : mAssets) {
                    // A saved copy with a cut restores that range. With none, the clip data is
                    // cleared and the range reopens to 0 through videoLength. The saved copy is
                    // then cleared so a later cancel cannot reuse it.
                    if (assetItem.innerAttribute().lastClipData != null && assetItem.innerAttribute().lastClipData.hasCutTime()) {
                        assetItem.setClipData(assetItem.innerAttribute().lastClipData);
                        // 设置播放范围
                        mPlayerController.setPlayRange(assetItem.innerAttribute().lastClipData.getStartTime(),
                                assetItem.innerAttribute().lastClipData.getEndTime(), true);
                    } else {
                        assetItem.setClipData(null);
                        mPlayerController.setPlayRange(0, assetItem.innerAttribute().videoLength, true);
                    }
                    assetItem.innerAttribute().lastClipData = null;
                }
            }
            mCurrentClipItemView = null;
        }
        // The outer listener is told about cancel in both branches, unlike confirm.
        if (onClipBottomMenuClickListener != null) {
            onClipBottomMenuClickListener.onBottomCloseBtnClick();
        }
    }

    // 关闭时 记录视频裁剪的信息
    @Override
    public void onBottomConfirmBtnClick() {
        onDismiss();
        MultipleVideoEditorLogUtil.trimComfirmLog(getLogBase());
        // Confirm with the sort view open applies the new order and keeps the panel open without
        // notifying the listener. Otherwise the edits stay in the assets, the selection is
        // dropped, and playback restarts through rePlay before the listener is told.
        if (isSortViewShowing()) {
            setSortViewVisibility(false);
            // 重置排序操作
            resetAssetsSort();
        } else {
            mCurrentClipItemView = null;
            // 恢复播放
            mPlayerController.rePlay();
            if (onClipBottomMenuClickListener != null) {
                onClipBottomMenuClickListener.onBottomConfirmBtnClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the sort view decodes one cover per asset via getVideoCovers on this thread.
        if (v == mSortBtn) {
            setSortViewVisibility(true);
            mSortView.setData(getVideoCovers());
        } else if (v == mDeleteBtn) {
        } else if (v == mPlayPauseBtn) {
            if (mPlayPauseIv.getTag() != null) {
                mPlayerController.pause();
            } else {
                // After play starts, the player moves to the time under the strip's scroll.
                // Progress at or above 0.99 jumps back to the cut start, and a negative progress
                // leaves the position alone.
                mPlayerController.play();
                // 获取相对时间
                float progress = getCurrentScrollProgress();
                // RecyclerView 很大可能停止在很靠近末尾的地方 恢复播放的时候跳到初始位
                if (progress >= 0.99) {
                    mPlayerController.seek(mPlayerController.getStartTime());
                } else {
                    if (progress >= 0) {
                        // Example: start 2000, duration after cut 10000 and progress 0.25 seek to
                        // 4500.
                        long currentTime = (long) (mPlayerController.getStartTime() + mPlayerController.getVideoDurationAfterCut() * progress);
                        mPlayerController.seek(currentTime);
                    }
                }
            }
        }
    }

    // 🌟 RangeSlider 拖拽 seek 位置 设置Recyclerview的位置 起始位置

    /**
     * 拖拽开始手柄的时候、把Recyclerview 关联item从 left 开始的距离 记录下来 拖拽手柄的非终点的时候 动态改变视频起始位置需要
     *
     * @param leftX     滑块左边的中心位置x
     * @param rightX    滑块右边的中心位置x
     * @param distanceX 刚拖动所需的滑动距离，即Down事件ACTION_DOWN到ACTION_MOVE事件的距离
     */
    @Override
    public boolean onDrag(RangeSlider.ThumbType type, float leftX, float rightX, float distanceX) {
        // Without a selected item the drag is refused by returning false.
        if (mCurrentClipItemView == null) {
            return false;
        }
        // These are the item's own layout params, and both branches write the new item width into
        // them.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCurrentClipItemView.getLayoutParams();
        float rangeWidth;
        // For the left thumb, the range spans leftX to rightX, and the item width is that span
        // minus both thumbs. Example: leftX 20, rightX 500 and thumb 30 give a range of 480 and an
        // item width of 420.
        if (type == RangeSlider.ThumbType.LEFT) {
            rangeWidth = rightX - leftX;
            int newWidth = (int) (rangeWidth - 2 * mThumbWidth);
            // A positive leftX shrinks the clip, so it is refused once the width would reach the
            // minimum. A negative leftX passes this check.
            if (leftX > 0 && newWidth <= getMinTimeLimitWidth()) {
                return false;
            }

            // 到达最左边的位置
            if (mCurrentClipItemView.isOverLeftMaxSize(leftX)) {
                return false;
            }
            params.width = newWidth;
            // setRecyclerViewX moves the item's frames by leftX. Its return value is only logged.
            float l = mCurrentClipItemView.setRecyclerViewX(leftX);
            LogUtil.d(" params.width = " + params.width + " l = " + l + " leftX = " + leftX + " rightX = " + rightX + " distanceX = " + distanceX);
            mCurrentClipItemView.setLayoutParams(params);
            // The left padding grows by leftX on top of its current value. onKeyUp resets it to
            // half the screen.
            mClipFrameListContainer.setPadding(mClipFrameListContainer.getPaddingLeft() + (int) leftX, 0, getLeftWidth(), 0);
        } else {
            // For the right thumb, the range is rightX plus leftX, and the item width is that sum
            // minus both thumbs. A negative leftX with the width at or below the minimum is
            // refused.
            rangeWidth = rightX + leftX;
            params.width = (int) (rangeWidth - 2 * mThumbWidth);
            if (leftX < 0 && params.width <= getMinTimeLimitWidth()) {
                return false;
            }
            // 到达最右边的位置
            if (mCurrentClipItemView.isOverRightMaxSize(params.width)) {
                return false;
            }
            mCurrentClipItemView.setLayoutParams(params);
            // The right padding shrinks by distanceX while the left padding stays at half the
            // screen. onKeyUp restores both.
            mClipFrameListContainer.setPadding(getLeftWidth(), 0, getLeftWidth() - (int) distanceX, 0);
            LogUtil.d(" params.width = " + params.width + " leftX = " + leftX + " rightX = " + rightX + " distanceX = " + distanceX);
        }

        // The slider takes the full range width. For the left thumb its left margin also moves by
        // leftX, and RangeLayoutListener later sets that margin back to zero.
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mRangeSlider.getLayoutParams();
        fParams.width = (int) rangeWidth;
        if (type == RangeSlider.ThumbType.LEFT) {
            fParams.leftMargin = fParams.leftMargin + (int) leftX;
        }
        mRangeSlider.setLayoutParams(fParams);

        long startTime = mCurrentClipItemView.getStartTime();
        // The end time is derived from the new width before layout applies it, so the duration
        // text follows the drag.
        long endTime = mCurrentClipItemView.getEndTime(params.width);
        mRangeSlider.showDurationText(endTime - startTime);
        // 在这里应该也对播放器Seek
        if (type == RangeSlider.ThumbType.LEFT) {
            // The player seeks lazily to the edge being moved: the start for the left thumb, the
            // end for the right.
            mPlayerController.lazySeek(startTime);
        } else {
            mPlayerController.lazySeek(endTime);
        }
        return true;
    }

    /**
     * 点击视频剪辑Frame
     */
    @Override
    public void onItemClick(FrameItem item, ClipItemView clipItemView, boolean isPlaying) {
        // Selecting an item pauses the player unless the caller reports it is playing.
        // ItemClickRunnable passes true together with a null frame item.
        mCurrentClipItemView = clipItemView;
        // 正在播放，这次点击找不到，判断本Item 是否有播放位置，没有默认从起始位置开始播放。
        if (!isPlaying) {
            mPlayerController.pause();
        }

        // 设置RangeSlider范围 和 可选择范围 并 绑定数据
        mRangeSlider.setVisibility(VISIBLE);
        // The slider is shown and realigned to the item. If the item has not been measured yet,
        // resetItemRangeSlider leaves the slider where it is.
        resetItemRangeSlider();
    }

    // 松手更新位置

    /**
     * 平移滑块截图
     *
     * @param type   左/右滑块
     * @param startX 滑块中心的x
     * @param endX   滑块右中心的x
     */
    @Override
    public void onKeyUp(RangeSlider.ThumbType type, float startX, float endX) {
        if (null == mCurrentClipItemView) {
            return;
        }
        // Paddings changed during the drag are reset. The slider and scroll are realigned by
        // RangeLayoutListener only after the item's next global layout, when its new width is
        // real.
        mClipFrameListContainer.setPadding(getLeftWidth(), 0, getLeftWidth(), 0);
        mCurrentClipItemView.getViewTreeObserver().addOnGlobalLayoutListener(new RangeLayoutListener(this, type));
    }

    @Override
    public void onKeyDown(RangeSlider.ThumbType type) {
        // 拖动开始时执行
    }

    @Override
    public void onOpenEnd() {
        // The slider stays hidden after the open animation until an item is selected.
        hideRangeSlider();
    }

    @Override
    public void onOpenStart() {
        // Pausing first also stops onPlayProgressChanged from scrolling the strip while it is
        // rebuilt, because that handler only acts while playing.
        mPlayerController.pause();
        refreshFrameList();
    }

    @Override
    public void onPlayProgressChanged(long mTotalTime, long currentTime, long cacheTime) {
        // Progress scrolls the strip only while playing, with an item selected and no thumb being
        // dragged.
        if (mCurrentClipItemView == null || mRangeSlider.isDragging()) {
            return;
        }
        if (mPlayerController.getCurrentState() != PlayerState.PLAYING) {
            return;
        }

        long startTime = mCurrentClipItemView.getStartTime();
        long endTime = mCurrentClipItemView.getEndTime();

        // The top text shows time relative to the item's start. For example, start 2000, end 8000
        // and current 5000 show 3000 of 6000.
        setTopTimeText(endTime - startTime, currentTime - startTime);

        // The scroll maps the player's time ratio onto the item's frame width and subtracts the
        // item's left distance. For example, current 3000 of 10000 over a 2000 px frame width
        // gives 600 px before that subtraction.
        double scale = (double) currentTime / mTotalTime;
        LogUtil.d("scale = " + scale +
                " currentTime=" + currentTime +
                " totalTime = " + mTotalTime +
                " itemStartTime = " + startTime +
                " itemEndTime = " + endTime);
        // 真实时间A 占RecyclerView 里的时间比例 X = A / B scale  ->  得到需要滚动的
        double scrollX = mCurrentClipItemView.getRecyclerViewWidth() * scale - mCurrentClipItemView.getDistanceLeft();
        mHorizontalScrollView.scrollTo((int) (scrollX), 0);
    }

    @Override
    public void onPlayerStateChange(PlayerState playerState) {
        updatePlayerStateIcon(playerState);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll seeking applies only while the player is not playing, because during playback
        // onPlayProgressChanged moves the scroll itself. A negative progress means no selection or
        // no width, and it is ignored.
        if (mPlayerController.getCurrentState() != PlayerState.PLAYING && mCurrentClipItemView != null) {
            float progress = getCurrentScrollProgress();
            // 获得当前位置的seekTime
            long currentTime = (long) (mPlayerController.getStartTime() + mPlayerController.getVideoDurationAfterCut() * progress);
            if (progress >= 0) {
                mPlayerController.lazySeek(currentTime);
                long startTime = mCurrentClipItemView.getStartTime();
                setTopTimeText(mCurrentClipItemView.getEndTime() - startTime, currentTime - startTime);
            }
        }
    }

    @Override
    public void onScrollViewTouchMove() {
        // Touching the strip pauses playback, so further scrolling seeks through onScrollChange.
        if (mPlayerController != null) {
            mPlayerController.pause();
        }
    }

    @Override
    public void setLayoutParamsHeight(int layoutParamsHeight) {
        // Requires existing layout params, so the widget must already have been added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = layoutParamsHeight;
        setLayoutParams(layoutParams);
    }

    @Override
    public void setShowing(boolean showing) {

    }

    public void setBottomMenuClickListener(OnClipBottomMenuClickListener listener) {
        this.onClipBottomMenuClickListener = listener;
    }

    /**
     * Description: 设置数据
     *
     * @param config
     */
    public void setData(CTMultipleVideoEditorConfig config) {
        // Only stores the config. The assets are read from it on the next refreshFrameList.
        this.mConfig = config;
    }

    @Override
    public void whenAnimationUpdate(boolean isEnd, boolean isOpen) {
        // Forwards each animation update to the player's edit view.
        mPlayerController.getVideoEditView().whenAnimationUpdate(isEnd, isOpen);
    }
}
