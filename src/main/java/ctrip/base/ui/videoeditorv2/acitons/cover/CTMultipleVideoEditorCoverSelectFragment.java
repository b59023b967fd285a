/*
 * Lets the user pick a video cover either by scrubbing a frame strip (the frame tab) or by
 * choosing a local image (the album tab), and optionally crop it to a fixed aspect ratio. The host
 * must set an OnCoverSelectCallback before the view is created, because initData reads the
 * arguments, restores any earlier cover and then relies on that callback for thumbnails, exact
 * frames and log data. Tab clicks, list scrolls and album picks all update the shared temp paths,
 * the change flags and the clip view. Confirm then resolves the path, time and modified flag on a
 * background thread and hands them back on the UI thread.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.commoncomponent.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.videoeditorv2.acitons.cover.imageclip.ClipImageView;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectActivity;
import ctrip.base.ui.videoeditorv2.cover.CTVideoCoverSelectConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.CheckDoubleClick;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorFileUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封面选择界面
 */
public class CTMultipleVideoEditorCoverSelectFragment extends CtripBaseFragment implements View.OnClickListener, CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener, CoverSelectView.VideoCoverListener, CoverSelectClipCoverDialog.OnClipConfirmListener {

    /**
     * Used as the tag when openCoverSelectFragment adds the fragment to the fragment manager.
     */
    public static String TAG = "ctrip.base.ui.videoeditorv2.acitons.cover.CTMultipleVideoEditorCoverSelectFragment";
    /**
     * Bundle key for the flag that hides the crop (edit) button on the album tab.
     */
    private static final String isHideCorpKey = "isHideCorpKey";

    private OnCoverSelectCallback mCallback;

    private CTMultipleVideoEditorCoverConfig mCoverConfig;
    private CoverSelectView mCoverSelectView;

    private List<CTMultipleVideoEditorAssetItem> mMediaList;
    private View mCoverEditBtn;

    /**
     * Host contract. getTXVideoInfoProvider supplies the thumbnail strip and exact frames; when it
     * returns null, the frame list and timed frame fetches are skipped. getBaseLogMap is merged
     * into every log event by getLogBase.
     */
    public interface OnCoverSelectCallback {
        void onCoverSelectClose(); // 封面选择器关闭/关闭选择
        void onCoverSelectResultCallback(String coverPath, long coverTime, boolean isCoverModify); // 封面选择器确定封面选择

        Map<String, Object> getBaseLogMap();

        TXVideoInfoProvider getTXVideoInfoProvider();
    }

    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    private TXEditorPlayerView mCoverPlayerView;

    /**
     * FRAME_COVER and ALBUM_COVER are the values isSourceFromFrameCover takes when an earlier
     * cover exists.
     */
    private final int FRAME_COVER = 0; // 来自视频帧
    private final int ALBUM_COVER = 1; // 来自相册


    private boolean mIsHideCorp;

    private boolean isAlbumTabSelected;
    private View mVideoFrameTab; // 视频帧 TAB
    private View mAlbumCoverTab; // 本地相册 TAB
    private TextView mFrameTabTv; // 视频帧 TAB Label
    private TextView mAlbumTabTv; // 本地相册 TAB Label
    private View mFrameTabLine; // 帧 line
    private View mFrameAlbumLine; // 相册 line

    private ImageView mPreviewIv;  // 大预览
    private String mTempAlbumCoverPath; // 临时变量，保存相册地址
    private String mTempFrameCoverPath; // 临时变量，保存视频帧截图地址

    private CTVideoCoverSelectConfig mCoverSelectConfig;

    /**
     * Only ever set to true in onBottomConfirmBtnClick, never reset back to false.
     */
    private boolean mIsCoverModify; // 点击确定后 回传的信息，封面是否发生修改

    private long mCurrentTimeMs; // 当前封面选择的时间
    private CtripBaseDialogFragmentV2 mLoading;

    /**
     * Source of the cover passed in at start: FRAME_COVER, ALBUM_COVER, or -1 when there was none.
     * On confirm, -1 always marks the cover as modified.
     */
    private int isSourceFromFrameCover = -1;
    /**
     * Negative means the cover came from the album. On confirm this is set to -1 for the album
     * tab, or to the scroll offset time for the frame tab.
     */
    private long mCoverTime = -1; // 文档给定的选择封面时间，默认-1,来自相册

    /**
     * Crop width/height ratio; changeClipRation swaps it for its inverse, so 0.75 becomes about
     * 1.333.
     */
    private float mCurrentSelectImageClipRation = 0f;

    private FrameLayout coverSelectClipLayout;
    private ClipImageView coverSelectImageEdit;
    private LinearLayout coverSelectClipRationRoot;
    private ImageView coverSelectClipRationIcon;
    private TextView coverSelectClipRationText;
    /**
     * True when the crop ratio is below 1, i.e. taller than wide; drives the icon and label of the
     * ratio toggle.
     */
    private boolean mCurrentImageIsVertical = true;
    /**
     * Crop mode is only on when a CTVideoCoverSelectConfig is present with a ratio between 9/16
     * and 16/9; every clip-view step returns early otherwise.
     */
    private boolean openClipVersion = false;
    private boolean mAllowSingleSelect = false;
    /**
     * These two flags record whether the album image or the frame was changed after opening, and
     * feed the modified decision on confirm.
     */
    private boolean hasChangedAlumImage;
    private boolean hasChangedFrameImage;

    /**
     * Builds arguments for the config-driven entry: the media list, the CTVideoCoverSelectConfig
     * that can enable crop mode, and the hide-crop flag. The caller still has to set the callback
     * separately.
     */
    public static Bundle getFragmentArguments(CTVideoCoverSelectConfig coverSelectConfig, List<CTMultipleVideoEditorAssetItem> localMediaList, boolean isHideCorp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaList", (ArrayList) localMediaList);
        bundle.putSerializable("coverSelectConfig", coverSelectConfig);
        bundle.putSerializable(isHideCorpKey, isHideCorp);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must exist before initData, since initData reads and updates them.
        View rootView = inflater.inflate(R.layout.common_multiple_video_editor_cover_select_layout, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // A present "coverSelectConfig" selects the crop-capable path; the "coverConfig" key is
        // only read when it is absent, as from openCoverSelectFragment.
        mCoverSelectConfig = (CTVideoCoverSelectConfig) bundle.getSerializable("coverSelectConfig");
        if (mCoverSelectConfig != null) {
            mCoverConfig = mCoverSelectConfig.getCover();
            mCurrentSelectImageClipRation = mCoverSelectConfig.getClipRatio();
            mAllowSingleSelect = mCoverSelectConfig.isAllowSingleSelect();
            mCoverSelectView.setAllowSingleSelect(mAllowSingleSelect);
            // Inclusive range check: a ratio of 1.0 or 0.5625 turns crop mode on, while 0.5 or the
            // default 0 leaves it off.
            if (mCurrentSelectImageClipRation >= 9f / 16f && mCurrentSelectImageClipRation <= 16f / 9f) {
                openClipVersion = true;
            }
        } else {
            mCoverConfig = (CTMultipleVideoEditorCoverConfig) bundle.getSerializable("coverConfig");
            openClipVersion = false;
        }
        mMediaList = (List<CTMultipleVideoEditorAssetItem>) bundle.getSerializable("mediaList");
        mIsHideCorp = bundle.getBoolean(isHideCorpKey, false);

        // Without a callback the fragment cannot fetch frames or report a result, so it closes
        // itself and skips all further setup.
        if (mCallback == null) {
            doPopBackStack();
            return;
        }

        displayClipRoot();

        // 若有前置封面，需要处理封面回显情况
        String frontCoverPath = null;
        if (mCoverConfig != null) {
            frontCoverPath = mCoverConfig.getCoverPath();
            mCoverTime = mCoverConfig.getCoverTime();
        }

        // The player is loaded with the media list, non-looping, and then the thumbnail strip is
        // requested asynchronously.
        mCoverPlayerView.setVideoPlayerParams(mMediaList, false);
        mCoverPlayerView.setLooping(false);
        showFrameList();

        // A saved cover whose file is gone is discarded and its time reset, so the frame-tab
        // branch below is used instead.
        if (frontCoverPath != null && !new File(frontCoverPath).exists()) { // 前置封面不存在，则情况相关信息
            frontCoverPath = null;
            mCoverTime = -1;
        }

        // An album cover needs a non-empty path and a negative time. Every other case, including
        // no earlier cover at all, starts on the frame tab and seeks the player to mCoverTime.
        if (!TextUtils.isEmpty(frontCoverPath) && mCoverTime < 0) { // 情况一，封面来自本地相册
            mTempAlbumCoverPath = frontCoverPath;
            mTempFrameCoverPath = null;
            whenAlbumTabSelectedUI();
            mCoverSelectView.disPlayAlbumImage("file://" + mTempAlbumCoverPath);
            coverImageClipInit(false, mTempAlbumCoverPath, true, -1);
        } else { // 情况二，封面来自视频截帧
            mTempAlbumCoverPath = null;
            mTempFrameCoverPath = frontCoverPath;
            whenFrameTabSelectedUI();
            mCoverPlayerView.seek(mCoverTime);
            coverImageClipInit(false, mTempFrameCoverPath, true, -1);
        }

        // The source is recorded only when a cover path survived the checks above; otherwise it
        // stays -1.
        if (!TextUtils.isEmpty(frontCoverPath)) {
            if (mCoverTime < 0) {
                isSourceFromFrameCover = ALBUM_COVER;
            } else {
                isSourceFromFrameCover = FRAME_COVER;
            }
        }

    }

    /**
     * Loads the image into the crop view, choosing the source in priority order. A non-negative
     * startTime asks the provider for the exact frame asynchronously; otherwise isFromFrameList
     * takes the player's current frame; otherwise imagePath is decoded. In the async case the
     * local bitmap stays null, so the trailing call returns at once and only the provider callback
     * applies the frame. seek selects the full first-time setup in onBimapCreated.
     */
    private void coverImageClipInit(boolean isFromFrameList, String imagePath, boolean seek, final long startTime) {
        if (!openClipVersion) {
            return;
        }
        // 判断是从相册还是视频帧 初始化裁剪图片
        Bitmap bitmap = null;
        if (startTime >= 0) {
            if (mCallback != null && mCallback.getTXVideoInfoProvider() != null) {
                mCallback.getTXVideoInfoProvider().getBitmapByTimeMS(startTime, new TXVideoInfoProvider.FetchOneBitmapCallback() {
                    @Override
                    public void onBitmapCallback(final Bitmap bitmap) {
                        onBimapCreatedOnMainThread(seek, bitmap);
                    }
                });
            }
        } else if (isFromFrameList) {
            bitmap = mCoverPlayerView.getBitmap();
        } else if (!TextUtils.isEmpty(imagePath)) {
            bitmap = MultipleImagesCompressUtil.getBitmap(imagePath);
        }
        onBimapCreatedOnMainThread(seek, bitmap);
    }

    /**
     * Null bitmaps are ignored, leaving the previous image in the crop view.
     */
    private void onBimapCreated(boolean seek, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // Full setup: enable drawing, set image and ratio, then after 100 ms switch to CLIP mode,
        // reset the crop, reset again 100 ms later, and place the ratio toggle. The delays let the
        // view lay out with the new bitmap before the crop frame is computed.
        if (seek) {
            coverSelectImageEdit.setWillNotDraw(false);
            coverSelectImageEdit.setImageBitmap(bitmap);
            coverSelectImageEdit.setClipRatio(mCurrentSelectImageClipRation);
            coverSelectImageEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverSelectImageEdit.setMode2(CTMulImageEditMode.CLIP);
                    coverSelectImageEdit.resetClip(0);
                    // 延迟后再重置一次裁剪
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coverSelectImageEdit.resetClip(0);
                        }
                    }, 100);

                    displayRationIcon(true);
                }
            }, 100);
        } else {
            // Light path: swaps the bitmap and resets the crop while keeping the current ratio and
            // mode.
            coverSelectImageEdit.setImageBitmap(bitmap);
            coverSelectImageEdit.resetClip(0);
        }
    }

    /**
     * Provider callbacks may arrive off the UI thread, so bitmap handling is routed through
     * runOnMainThread.
     */
    private void onBimapCreatedOnMainThread(final boolean seek, final Bitmap bitmap){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onBimapCreated(seek, bitmap);
            }
        });
    }

    /**
     * Shows the crop panel only in crop mode, derives the orientation from the initial ratio and
     * logs the ratio shown.
     */
    private void displayClipRoot() {
        if (!openClipVersion) {
            coverSelectClipLayout.setVisibility(View.GONE);
            return;
        }
        mCurrentImageIsVertical = mCurrentSelectImageClipRation < 1;
        coverSelectClipLayout.setVisibility(View.VISIBLE);
        MultipleVideoEditorLogUtil.videoCoverEditClip(false, String.valueOf(mCurrentSelectImageClipRation), getLogBase());
    }

    private void initViews(View rootView) {
        mPreviewIv = rootView.findViewById(R.id.cover_select_preview_iv);
        mVideoFrameTab = rootView.findViewById(R.id.cover_from_video_frame_tab);
        mAlbumCoverTab = rootView.findViewById(R.id.cover_from_album_tab);
        mFrameTabTv = rootView.findViewById(R.id.frame_tab_tv);
        mAlbumTabTv = rootView.findViewById(R.id.album_tab_tv);
        mFrameTabLine = rootView.findViewById(R.id.frame_tab_line);
        mFrameAlbumLine = rootView.findViewById(R.id.album_line);

        mBottomConfirmView = rootView.findViewById(R.id.cover_select_bottom_menu_view);
        mCoverSelectView = rootView.findViewById(R.id.cover_select_view);
        mCoverPlayerView = rootView.findViewById(R.id.cover_player_view);
        mCoverEditBtn = rootView.findViewById(R.id.cover_edit_btn);
        coverSelectClipLayout = rootView.findViewById(R.id.cover_select_clip_layout);
        coverSelectImageEdit = rootView.findViewById(R.id.cover_select_clip_image);
        coverSelectClipRationRoot = rootView.findViewById(R.id.cover_select_clip_ratio_root);
        coverSelectClipRationRoot.setOnClickListener(this);
        coverSelectClipRationIcon = rootView.findViewById(R.id.cover_select_clip_ratio_icon);
        coverSelectClipRationText = rootView.findViewById(R.id.cover_select_clip_ratio_text);
        mVideoFrameTab.setOnClickListener(this);
        mAlbumCoverTab.setOnClickListener(this);
        mBottomConfirmView.setBottomMenuClickListener(this);
        whenFrameTabSelectedUI(); // 默认选中帧 tab
        mCoverSelectView.setVideoCoverListener(this); // 视频选择的帧的监听
        mCoverEditBtn.setOnClickListener(this);
    }

    private void doPopBackStack() {
        if (!(getActivity() instanceof CTVideoCoverSelectActivity)) {
            goBack();
        }
    }

    /**
     * Frame tab state. The edit button is always hidden here. The large preview shows the saved
     * frame cover only outside crop mode and is hidden when there is no frame path; with a path in
     * crop mode its visibility is left as is.
     */
    private void whenFrameTabSelectedUI() {
        isAlbumTabSelected = false;
        mFrameTabLine.setVisibility(View.VISIBLE);
        mFrameAlbumLine.setVisibility(View.GONE);
        mCoverSelectView.showFrameTabContainer(mCoverSelectConfig == null ? "" : mCoverSelectConfig.getVideoTipText());
        mFrameTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white));
        mAlbumTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white_a50));
        showCoverEditBtn(false);
        if (!TextUtils.isEmpty(mTempFrameCoverPath)) {
            if (!openClipVersion) {
                mPreviewIv.setVisibility(View.VISIBLE);
                disPlayPreviewImage("file://" + mTempFrameCoverPath);
            }
        } else {
            mPreviewIv.setVisibility(View.GONE);
        }
    }

    /**
     * Album tab state. Outside crop mode the large preview shows the album image. The edit button
     * appears only when an album path exists, and showCoverEditBtn also keeps it hidden when
     * mIsHideCorp is set.
     */
    private void whenAlbumTabSelectedUI() {
        isAlbumTabSelected = true;
        mFrameTabLine.setVisibility(View.GONE);
        mFrameAlbumLine.setVisibility(View.VISIBLE);
        mCoverSelectView.showAlbumTabContainer(mCoverSelectConfig == null ? "" : mCoverSelectConfig.getLocalTipText());
        mFrameTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white_a50));
        mAlbumTabTv.setTextColor(FoundationContextHolder.context.getResources().getColor(R.color.cc_white));
        if (!openClipVersion) {
            mPreviewIv.setVisibility(View.VISIBLE);
            disPlayPreviewImage("file://" + mTempAlbumCoverPath);
        }

        if (!TextUtils.isEmpty(mTempAlbumCoverPath)) {
            showCoverEditBtn(true);
        } else {
            showCoverEditBtn(false);
        }
    }

    private void showCoverEditBtn(boolean isShow) {
        // INVISIBLE rather than GONE keeps the button's layout space, so the surrounding views do
        // not shift.
        mCoverEditBtn.setVisibility(isShow && !mIsHideCorp ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Empty-URI, failure and loading images are all null, so nothing placeholder-like is shown
     * while or instead of loading.
     */
    private void disPlayPreviewImage(String path) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.setTapToRetryEnabled(false);
        builder.showImageForEmptyUri(null);
        builder.showImageOnFail(null);
        builder.showImageOnLoading(null);
        CtripImageLoader.getInstance().displayImage(path, mPreviewIv, builder.build());
    }

    /**
     * Requests the thumbnail strip from the provider. callbackInit delivers the first list and
     * callback delivers later ranges; both are applied on the UI thread.
     */
    private void showFrameList() {
        if (mCallback == null || mCallback.getTXVideoInfoProvider() == null) {
            return;
        }

        mCallback.getTXVideoInfoProvider().fetchOnVideoThumbnailListForCut(true, new TXVideoInfoProvider.FetchOnVideoThumbnailsCallback() {
            @Override
            public void callbackInit(final List<FrameItem> frameItems, long totalDuration) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCoverSelectView.refreshFrameList(frameItems);
                        // Scrolling has to wait for the refreshed list to be laid out; the
                        // one-shot listener removes itself on its first call.
                        mCoverSelectView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mCoverSelectView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Only a positive earlier time with a known video length restores
                                // the position, so a cover at 0 ms or from the album leaves the
                                // strip at the start.
                                if (mCoverTime > 0 && mCoverPlayerView.getTotalTime() > 0) {
                                    mCoverSelectView.scrollToTime(mCoverTime);
                                    mCurrentTimeMs = mCoverTime;
                                    mCoverPlayerView.seekLazy(mCurrentTimeMs);
                                }
                                // On the frame tab the crop view gets the exact frame at
                                // mCurrentTimeMs. That field defaults to 0, so with no earlier
                                // cover the frame at 0 ms is fetched.
                                if (!isAlbumTabSelected) {
                                    coverImageClipInit(true, null, true, mCurrentTimeMs);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void callback(final List<FrameItem> frameItems, final int startM, final int endM, boolean overWrite, long totalDuration) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCoverSelectView.refreshFrameRange(startM, endM, frameItems);
                    }
                });
            }
        });
    }

    /**
     * Album tab without an image opens the picker and leaves the tab UI unchanged until
     * onCoverSelectedFromAlbum reports a choice.
     */
    @Override
    public void onClick(View v) {
        if (v == mVideoFrameTab) {
            whenFrameTabSelectedUI();
            mPreviewIv.setVisibility(View.GONE);
            // Returning to the frame tab reloads the crop view from the player's current frame
            // without repeating the first-time setup.
            coverImageClipInit(true, null, false, -1);
        } else if (v == mAlbumCoverTab) {
            if (TextUtils.isEmpty(mTempAlbumCoverPath)) {
                mCoverSelectView.openAlbumSelect();
                showCoverEditBtn(false);
            } else {
                whenAlbumTabSelectedUI();
                showCoverEditBtn(true);
                coverImageClipInit(false, mTempAlbumCoverPath, false, -1);
            }
            MultipleVideoEditorLogUtil.coverLocalClickLog(getLogBase());
        } else if (v == mCoverEditBtn) {
            // The edit button opens a crop dialog on the decoded album image, offering
            // getDefaultScaleTypes and starting at the original ratio; the result arrives in
            // onClipCallback.
            if (TextUtils.isEmpty(mTempAlbumCoverPath)) {
                return;
            }
            Bitmap bitmap = MultipleImagesCompressUtil.getBitmap(mTempAlbumCoverPath);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            CoverSelectClipCoverDialog dialog = CoverSelectClipCoverDialog.create(getActivity(), bitmap, getDefaultScaleTypes(), CTMulImageClipScaleType.SCALE_ORIGIN);
            dialog.setOnClipConfirmListener(this);
            dialog.show();
        } else if (v == coverSelectClipRationRoot) {
            changeClipRation();
        }
    }

    /**
     * Flips between portrait and landscape crops, e.g. 9/16 = 0.5625 becomes 1.777. The icon and
     * label show the orientation the next tap would switch to. Both change flags are set, so
     * confirming on either tab counts as a modification when the earlier cover came from that tab.
     */
    private void changeClipRation() {
        mCurrentSelectImageClipRation = 1 / mCurrentSelectImageClipRation;
        mCurrentImageIsVertical = mCurrentSelectImageClipRation < 1;
        MultipleVideoEditorLogUtil.videoCoverEditClip(true, String.valueOf(mCurrentSelectImageClipRation), getLogBase());
        coverSelectClipRationIcon.setImageResource(mCurrentImageIsVertical ? R.drawable.common_video_editor_cover_edit_rotation_h : R.drawable.common_video_editor_cover_edit_rotation_v);
        coverSelectClipRationText.setText(mCurrentImageIsVertical ? "切换横图" : "切换竖图");
        coverSelectImageEdit.setClipRatio(mCurrentSelectImageClipRation);
        coverSelectImageEdit.resetClip(0);
        displayRationIcon(false);
        hasChangedAlumImage = true;
        hasChangedFrameImage = true;
    }

    @Override
    public void onBottomCloseBtnClick() {
        // Guards against a fast repeated tap firing close twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        doPopBackStack();
        if (mCallback != null) {
            mCallback.onCoverSelectClose();
        }
        MultipleVideoEditorLogUtil.coverCancelLog(getLogBase());
    }

    /**
     * Produces the result. Cropping and saveBitmap run first on the UI thread because they read
     * the crop view; file writes then happen on a background thread.
     */
    @Override
    public void onBottomConfirmBtnClick() {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        showLoading();
        final Bitmap resultBitmap;
        if (openClipVersion) {
            coverSelectImageEdit.doClip();
            resultBitmap = coverSelectImageEdit.saveBitmap();
        } else {
            resultBitmap = null;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String resultPath = null;
                if (isAlbumTabSelected) {
                    mCoverTime = -1;
                    resultPath = mTempAlbumCoverPath;
                    // Album tab: modified when switching from an earlier frame cover, or when an
                    // earlier album cover was replaced, edited or re-cropped.
                    if ((isSourceFromFrameCover == ALBUM_COVER && hasChangedAlumImage) || isSourceFromFrameCover == FRAME_COVER) {
                        mIsCoverModify = true;
                    }

                } else { // cover from player preview image
                    // Frame tab: the time comes from the strip's scroll offset and the player's
                    // current frame is written to disk as the path. For example, an earlier album
                    // cover confirmed here is always modified.
                    mCoverTime = mCoverSelectView.getTimeWithScrollOffset();
                    if ((isSourceFromFrameCover == FRAME_COVER && hasChangedFrameImage) || isSourceFromFrameCover == ALBUM_COVER) {
                        mIsCoverModify = true;
                    }
                    resultPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(mCoverPlayerView.getBitmap());
                }
                if (isSourceFromFrameCover == -1) {
                    mIsCoverModify = true;
                }

                // In crop mode the cropped bitmap overrides whichever path was chosen above.
                if (resultBitmap != null) {
                    resultPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(resultBitmap);
                }

                MultipleVideoEditorLogUtil.coverComfirmLog(getLogBase(), resultPath, isAlbumTabSelected ? "local" : "video");

                final String finalResultPath = resultPath;
                // The callback, loading dismissal and back navigation happen on the UI thread in
                // that order.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCoverSelectResultCallback(finalResultPath, mCoverTime, mIsCoverModify);
                        }
                        dismissLoading();
                        doPopBackStack();
                    }
                });
            }
        });
    }

    /**
     * Only the true case is handled. It lazily seeks the player to the offset time, drops the old
     * frame path so its preview does not return, marks the frame changed, and refreshes the crop
     * view from the player frame.
     */
    @Override
    public void onListScrolled(boolean scrollToLeft) {
        if (scrollToLeft) {
            long duration = mCoverSelectView.getTimeWithScrollOffset();
            mCoverPlayerView.seekLazy(duration);
            mTempFrameCoverPath = null;
            mPreviewIv.setVisibility(View.GONE);
            hasChangedFrameImage = true;
            coverImageClipInit(true, null, false, -1);
        }
    }

    /**
     * When scrolling stops, the exact frame at the offset time is fetched from the provider,
     * replacing the rougher player frame shown while scrolling.
     */
    @Override
    public void onListScrolledStop() {
        long duration = mCoverSelectView.getTimeWithScrollOffset();
        coverImageClipInit(true, null, false, duration);
    }

    /**
     * Called with the picked image: stores it, marks the album changed, switches to the album tab
     * UI and loads it into the crop view.
     */
    @Override
    public void onCoverSelectedFromAlbum(String path) {
        mTempAlbumCoverPath = path;
        hasChangedAlumImage = true;
        whenAlbumTabSelectedUI();
        coverImageClipInit(false, mTempAlbumCoverPath, false, -1);
    }

    /**
     * Releases the player and tells the host the selector is closed whenever the view is torn
     * down, including after confirm or close.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCoverPlayerView.release();
        if (mCallback != null) {
            mCallback.onCoverSelectClose();
        }
    }

    /**
     * Returns a new map holding the callback's base log entries, so callers can add keys without
     * touching the host's map; it is empty when no callback is set.
     */
    public Map<String, Object> getLogBase() {
        Map<String, Object> map = new HashMap<>();
        if (mCallback != null) {
            map.putAll(mCallback.getBaseLogMap());
        }
        return map;
    }

    /**
     * Needs both a fragment manager and an activity. Any earlier dialog is dismissed first so only
     * one is tracked, and the progress dialog cannot be dismissed by back, cancel or an outside
     * tap.
     */
    private void showLoading() {
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        dismissLoading();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "VideoCover");
        modelBuilder.setBackable(false).setBussinessCancleable(false).setSpaceable(false);
        mLoading = CtripDialogManager.showDialogFragment(getFragmentManager(), modelBuilder.creat(), null, getActivity());
    }

    private void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismissSelf();
        }
    }

    /**
     * 打开编辑选择页面
     */
    public static void openCoverSelectFragment(FragmentManager fragmentManager, final CTMultipleVideoEditorCoverConfig coverConfig, List<CTMultipleVideoEditorAssetItem> mediaList, OnCoverSelectCallback callback) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("coverConfig", coverConfig);
        bundle.putSerializable("mediaList", (ArrayList) mediaList);
        CTMultipleVideoEditorCoverSelectFragment selectFragment = new CTMultipleVideoEditorCoverSelectFragment();
        selectFragment.setOnCoverSelectCallback(callback);
        selectFragment.setArguments(bundle);

        int enter = R.anim.image_mul_edit_dialog_enter;
        int exit = R.anim.image_mul_edit_dialog_exit;
        CtripFragmentExchangeController.addFragment(fragmentManager, selectFragment, android.R.id.content, TAG, enter, 0, 0, exit);
    }

    public void setOnCoverSelectCallback(OnCoverSelectCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The list order is the order offered in the crop dialog.
     */
    private ArrayList<CTMulImageClipScaleType> getDefaultScaleTypes() {
        ArrayList<CTMulImageClipScaleType> scaleTypes = new ArrayList<>();
        scaleTypes.add(CTMulImageClipScaleType.SCALE_ORIGIN);
        scaleTypes.add(CTMulImageClipScaleType.SCALE_169);
        scaleTypes.add(CTMulImageClipScaleType.SCALE_34);
        scaleTypes.add(CTMulImageClipScaleType.SCALE_11);
        scaleTypes.add(CTMulImageClipScaleType.SCALE_43);
        scaleTypes.add(CTMulImageClipScaleType.SCALE_916);
        return scaleTypes;
    }

    /**
     * Saving the cropped album image to disk runs off the UI thread; the new path then replaces
     * the album path and updates the tab and its thumbnail on the UI thread.
     */
    @Override
    public void onClipCallback(final Bitmap bitmap, CTMulImageClipScaleType ctMulImageClipScaleType) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                mTempAlbumCoverPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(bitmap);
                hasChangedAlumImage = true;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        whenAlbumTabSelectedUI();
                        mCoverSelectView.disPlayAlbumImage("file://" + mTempAlbumCoverPath);
                    }
                });
            }
        });
    }

    /**
     * Runs inline when already on the main thread, so a synchronous caller sees the effect at
     * once; otherwise posts it.
     */
    private void runOnMainThread(Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Hides the ratio toggle, then after 1 ms or 100 ms sets its right and bottom margins to the
     * crop frame's left and top offsets plus 10 dp before showing it again. For example, a left
     * offset of 40 px and 10 dp converting to 30 px gives a right margin of 70 px.
     */
    private void displayRationIcon(boolean useShortDelay) {
        coverSelectClipRationRoot.setVisibility(View.GONE);
        int delay = useShortDelay ? 1 : 100;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int rightMargin = (int) (coverSelectImageEdit.getWindowClipFrame().left + DeviceUtil.getPixelFromDip(10));
                int bottomMargin = (int) (coverSelectImageEdit.getWindowClipFrame().top + DeviceUtil.getPixelFromDip(10));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverSelectClipRationRoot.getLayoutParams();
                if (params != null) {
                    params.rightMargin = rightMargin;
                    params.bottomMargin = bottomMargin;
                    coverSelectClipRationRoot.setLayoutParams(params);
                }
                coverSelectClipRationRoot.setVisibility(View.VISIBLE);
            }
        }, delay);

    }

}
