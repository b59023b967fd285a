/*
 * Runs a multi-video editing screen: it reads an editor config and a callback id from the starting
 * intent, then sets up a player, a top menu, a bottom tab bar and an action container. Bottom tabs
 * are built only for features present in the config, and the filter and sticker tabs also need
 * their managers to report usable data. Playback pauses when the page or the cover fragment takes
 * over. It resumes from the state saved in mLastPlayState when the main view returns. hasEdited
 * decides whether back asks before discarding, and the package-private loading and getter methods
 * expose the progress dialog and managers to other classes in the package.
 */
package ctrip.base.ui.videoeditorv2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.UIWatchIgnore;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.CTMultipleVideoEditorDynamicActionsContainer;
import ctrip.base.ui.videoeditorv2.acitons.cover.CTMultipleVideoEditorCoverSelectFragment;
import ctrip.base.ui.videoeditorv2.acitons.filter.CTMultipleVideoEditorSelectFilterManager;
import ctrip.base.ui.videoeditorv2.acitons.music.MusicSelectManager;
import ctrip.base.ui.videoeditorv2.acitons.sticker.CTMultipleVideoEditorStickerManager;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerUtil;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.CheckDoubleClick;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.ThemeColorManager;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomTabView;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorTopMenuView;
import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@UIWatchIgnore
public class CTMultipleVideoEditorActivity extends CtripBaseActivity implements CTMultipleVideoEditorBottomTabView.OnTabSelectedListener,
        CTMultipleVideoEditorTopMenuView.VideoContentEditorTopMenuListener,
        CTMultipleVideoEditorDynamicActionsContainer.OnActionViewListener, CTMultipleVideoEditorCoverSelectFragment.OnCoverSelectCallback, IDataEventTransfer {

    private CTMultipleVideoEditorTopMenuView mTopMenuView;
    private CTMultipleVideoEditorBottomTabView mBottomTabView;
    private CTMultipleVideoEditorDynamicActionsContainer mActionsContainer;
    /**
     * Set true by any bottom tab tap or by hasEditAction and never reset, so once set, every back
     * press shows the discard dialog.
     */
    private boolean hasEdited;
    private CTMultipleVideoEditorConfig mConfig;
    private EditorPlayerController mPlayerController;
    /**
     * Starts as PLAYING so the first onResume starts playback. onPageDisappear overwrites it with
     * the player's state before pausing, and onPageAppear plays again only when it was PLAYING.
     */
    private PlayerState mLastPlayState = PlayerState.PLAYING;
    private CTMultipleVideoEditorController mController;
    /**
     * Package-private. It is read from the intent in initData and removed from the manager in
     * onDestroy only when the page is finishing.
     */
    String mCallbackId;
    /**
     * Stays null unless the config has a filter and the manager reports its data as available, so
     * every use must null-check it.
     */
    private CTMultipleVideoEditorSelectFilterManager mSelectFilterManager;
    private CTMultipleVideoEditorStickerManager mStickerManager;
    /**
     * True only between onResume and onPause; isMainViewForeground combines it with the cover
     * fragment check.
     */
    private boolean isActivityForeground;
    private ThemeColorManager mThemeColorManager;
    /**
     * Created lazily by the first showLoading and reused for later runs.
     */
    private VideoTaskCircleProgressDialog mProgressDialog;
    /**
     * Created only when the config carries a music setting; there is no tab for it.
     */
    private MusicSelectManager mMusicSelectManager;

    /**
     * Loads the native SDK and sets its licence. onCreate calls it only when the activity is
     * rebuilt from saved state.
     */
    private void checkLoadTXSO() {
        VideoEditorTXSDKLoader.loadTXSO();
        VideoEditorTXSDKLoader.setTXSDKLicence();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSlideSwitch = false;
        // Only a recreated activity redoes the SDK loading and sends the recreate log.
        // getBaseLogMap returns an empty map here because mPlayerController is still null.
        if (savedInstanceState != null) {
            checkLoadTXSO();
            MultipleVideoEditorLogUtil.reCreateLog(getBaseLogMap());
        }
        mController = new CTMultipleVideoEditorController(this);
        CtripStatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.cc_black));
        setContentView(R.layout.common_multiple_video_editor_activity);
        // initViews must run before initData, which uses the top menu, bottom tabs, action
        // container and player controller created there; the reverse order would throw
        // NullPointerException.
        initViews();
        initData();
        // Runs even when initData has called finish(), because finish() does not end onCreate.
        MultipleVideoEditorLogUtil.callLog(getBaseLogMap());
    }

    private void initData() {
        // A missing config extra gives null, which the try block and the check below turn into
        // finish().
        mConfig = (CTMultipleVideoEditorConfig) getIntent().getSerializableExtra("video_content_editor_config_key");
        mCallbackId = getIntent().getStringExtra("video_content_editor_callback_id");
        boolean isFileExists = true;
        // A null config, a null or empty asset list, or a null path throws here and sets
        // isFileExists false. Only the first asset's file is checked.
        try {
            String assetPath = mConfig.getAssets().get(0).getAssetPath();
            File file = new File(assetPath);
            isFileExists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            isFileExists = false;
        }
        // finish() does not leave the method, so the return is needed; without it the code below
        // would dereference a null config or assets list.
        if (mConfig == null || mConfig.getAssets() == null || !isFileExists) {
            finish();
            return;
        }
        mThemeColorManager = new ThemeColorManager(mConfig.getThemeColorType());
        mTopMenuView.setThemeColorManager(mThemeColorManager);
        // Each asset's inner attributes are cleared and given a fresh id made of the current
        // millis, an underscore and a random UUID, so two assets sharing a path still get distinct
        // ids.
        for (CTMultipleVideoEditorAssetItem item : mConfig.getAssets()) {
            item.clearInnerAttribute();
            item.innerAttribute().id = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        }
        // Ids are assigned before the assets reach the action container and the player, so both
        // see the same ids.
        mActionsContainer.setData(mConfig, mPlayerController);
        mPlayerController.setVideoParam(mConfig.getAssets());

        // Tabs keep a fixed order of clip, cover, filter, sticker. For example, a config with only
        // a cover and a sticker setting yields the two tabs COVER then STICKER.
        List<CTMultipleVideoEditorTabModel> models = new ArrayList<>();
        if (mConfig.getClip() != null) {
            models.add(CTMultipleVideoEditorTabModel.CLIP);
            MultipleVideoEditorLogUtil.videoClipShowLog(getBaseLogMap());
        }
        if (mConfig.getCover() != null) {
            models.add(CTMultipleVideoEditorTabModel.COVER);
            MultipleVideoEditorLogUtil.videoCoverShowLog(getBaseLogMap());
        }
        // When filter data is unusable the manager is set back to null, so no tab shows and
        // getFilterManager returns null.
        if (mConfig.getFilter() != null) {
            mSelectFilterManager = new CTMultipleVideoEditorSelectFilterManager(this, mConfig.getFilterData());
            if (mSelectFilterManager.isFilterDataAvailable()) {
                models.add(CTMultipleVideoEditorTabModel.FILTER);
                MultipleVideoEditorLogUtil.videoFilterShowLog(getBaseLogMap());
            } else {
                mSelectFilterManager = null;
            }
        }
        if (mConfig.getSticker() != null) {
            mStickerManager =
                    new CTMultipleVideoEditorStickerManager(this, mActionsContainer, mConfig.getStickers(), mConfig.getBiztype());
            if (mStickerManager.isStickerDataAvailable()) {
                models.add(CTMultipleVideoEditorTabModel.STICKER);
                MultipleVideoEditorLogUtil.videoStickerShowLog(getBaseLogMap());
            } else {
                mStickerManager = null;
            }
        }
        // With no tabs the bar is removed from layout with GONE rather than left as empty space.
        if (models.size() > 0) {
            mBottomTabView.setVisibility(View.VISIBLE);
            mBottomTabView.setTabItems(models, this);
        } else {
            mBottomTabView.setVisibility(View.GONE);
        }

        // Music is bound to the top menu's music widget and to the player instead of a bottom tab.
        if (mConfig.getMusic() != null) {
            mMusicSelectManager = MusicSelectManager.create(this, mConfig.getMusics(), mPlayerController,
                    mTopMenuView.getMusicPlayerWidget(), mConfig.getMusic());
            MultipleVideoEditorLogUtil.musicShowLog(getBaseLogMap());
        }
    }

    private void initViews() {
        mTopMenuView = findViewById(R.id.mul_video_editor_top_menuview);
        mBottomTabView = findViewById(R.id.mul_video_editor_bottom_tab_view);
        mActionsContainer = findViewById(R.id.mul_video_editor_actions_container);
        mTopMenuView.setVideoContentEditorTopMenuListener(this);
        mActionsContainer.setOnActionViewListener(this);
        TXEditorPlayerView editorPlayerView = findViewById(R.id.mul_video_editor_player_view);
        editorPlayerView.setMultipleVideoEditorTransfer(this);
        mPlayerController = new EditorPlayerController(editorPlayerView);
    }

    public void setTopMenuViewShow(boolean show) {
        // INVISIBLE keeps the menu's layout space, so other views do not shift while it is hidden.
        mTopMenuView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackBtnClick() {
        onBackPress();
    }

    /**
     * With no edits the page closes at once. With edits, a two-button dialog offers to finish or
     * to keep editing, and a failure to show it is only printed, leaving the page open.
     */
    private void onBackPress() {
        MultipleVideoEditorLogUtil.backLog(getBaseLogMap());
        if (hasEdited) {
            CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
            config.setCancelAble(true);
            config.setTitle("是否放弃当前视频编辑?");
            config.setPrimaryBtnText("确定");
            config.setMinorBtn0Text("继续编辑");
            config.setCancelAble(true);
            config.setPrimaryBtnClickListener(this::finish);
            try {
                new CtripUIDialog(this, config).show();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onNextBtnClick() {
        // Fast repeated taps are dropped so the controller does not start the next step twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        mController.handNext(mConfig);
    }

    @Override
    public void onActionViewOpenEnd() {

    }

    @Override
    public void onActionViewOpenStart() {
        if (mPlayerController != null) {
            mPlayerController.setPlayerViewSeekBarVisible(false);
        }
        setTopMenuViewShow(false);
        mBottomTabView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActionViewCloseEnd() {
        if (mPlayerController != null) {
            mPlayerController.setPlayerViewSeekBarVisible(true);
            mPlayerController.setLooping(true);
        }
        setTopMenuViewShow(true);
        mBottomTabView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBottomTabSelected(CTMultipleVideoEditorTabModel model) {
        // Any tab tap counts as an edit, even if the user then leaves the tab without changing
        // anything.
        hasEdited = true;
        if (model == CTMultipleVideoEditorTabModel.COVER) {
            // onPageDisappear records the current play state before pausing, so closing the cover
            // fragment can restore playing or paused through onCoverSelectClose.
            onPageDisappear();
            CTMultipleVideoEditorCoverSelectFragment.openCoverSelectFragment(getSupportFragmentManager(), mConfig.getCover(),
                    mConfig.getAssets(), this);
            if (mPlayerController != null) {
                mPlayerController.pause();
            }
            MultipleVideoEditorLogUtil.videoCoverTabClickLog(getBaseLogMap());
        } else if (model == CTMultipleVideoEditorTabModel.CLIP) {
            // Clip pauses the player without saving mLastPlayState, unlike the cover branch.
            mActionsContainer.startViewPopAnimal(model, true);
            if (mPlayerController != null) {
                mPlayerController.pause();
            }
            MultipleVideoEditorLogUtil.videoClipTabClickLog(getBaseLogMap());
        } else if (model == CTMultipleVideoEditorTabModel.FILTER) {
            // Filter and sticker open dialogs without pausing; the null checks cover configs whose
            // data was judged unusable.
            if (mSelectFilterManager != null) {
                mSelectFilterManager.showDialog();
            }
            MultipleVideoEditorLogUtil.videoFilterTabClickLog(getBaseLogMap());
        } else if (model == CTMultipleVideoEditorTabModel.STICKER) {
            if (mStickerManager != null) {
                mStickerManager.showDialog();
            }
            MultipleVideoEditorLogUtil.videoStickerTabClickLog(getBaseLogMap());
        }
    }

    private boolean hasCoverSelectFragmentFragment() {
        // Returns false for a null or empty fragment list, otherwise true as soon as any visible
        // cover select fragment is found, scanning from the last fragment back.
        List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && fragment instanceof CTMultipleVideoEditorCoverSelectFragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackPress unless the cover fragment is visible; in that case the
        // default handling runs so the fragment can close first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasCoverSelectFragmentFragment()) {
                onBackPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hasEditAction() {
        hasEdited = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityForeground = true;
        // Audio focus is taken on each resume and released in onPause.
        EditorPlayerUtil.requestAudioFocus();
        // Playback is not restored while the cover fragment is showing; onCoverSelectClose
        // restores it when the fragment closes.
        if (!hasCoverSelectFragmentFragment()) {
            onPageAppear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityForeground = false;
        // The state is not saved again while the cover fragment shows, because it was saved when
        // the fragment opened; saving now would record the paused state and lose PLAYING.
        if (!hasCoverSelectFragmentFragment()) {
            onPageDisappear();
        }
        EditorPlayerUtil.cancelAudioFocus();
    }

    public boolean isMainViewForeground() {
        // True only when the activity is resumed and no visible cover fragment covers the main
        // view.
        return !hasCoverSelectFragmentFragment() && isActivityForeground;
    }

    private void onPageDisappear() {
        if (mPlayerController != null) {
            mLastPlayState = mPlayerController.getCurrentState();
            mPlayerController.pause();
        }
    }

    private void onPageAppear() {
        if (mPlayerController != null) {
            // Any saved state other than PLAYING pauses the player and redraws the current frame;
            // the mController check guards only that redraw.
            if (mLastPlayState == PlayerState.PLAYING) {
                mPlayerController.play();
            } else {
                mPlayerController.pause();
                if (mController != null) {
                    mPlayerController.refreshCurrentFrame();
                }
            }
        }
    }

    @Override
    public void onCoverSelectClose() {
        // Restores playback from the state saved when the cover tab was opened.
        onPageAppear();
    }

    @Override
    public void onCoverSelectResultCallback(String coverPath, long timeStamp, boolean hasSelected) {
        // The chosen path and time are written into the config's cover setting, so the config
        // later handed to handNext carries them; a null config or cover is ignored.
        if (mConfig == null) {
            return;
        }
        CTMultipleVideoEditorCoverConfig coverConfig = mConfig.getCover();
        if (coverConfig != null) {
            coverConfig.setCoverPath(coverPath);
            coverConfig.setCoverTime(timeStamp);
        }
    }

    public EditorPlayerController getPlayerController() {
        return mPlayerController;
    }

    @Override
    public Map<String, Object> getBaseLogMap() {
        // Before the player controller exists this returns an empty map; afterwards the base log
        // data comes from the config plus the player's asset log string, which may be null.
        if (mPlayerController != null) {
            String ext = null;
            if (mPlayerController.getVideoInfoProvider() != null) {
                ext = mPlayerController.getVideoInfoProvider().getAssetLogString();
            }
            return MultipleVideoEditorLogUtil.getLogBase(mConfig, ext);
        }
        return new HashMap<>();
    }

    @Override
    public String getPageCode() {
        return MultipleVideoEditorLogUtil.getPageCode(mConfig);
    }

    CTMultipleVideoEditorSelectFilterManager getFilterManager() {
        return mSelectFilterManager;
    }

    CTMultipleVideoEditorStickerManager getStickerManager() {
        return mStickerManager;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Bottom tab widths are recomputed because this callback means the activity was not
        // recreated for the change.
        super.onConfigurationChanged(newConfig);
        mBottomTabView.refreshWidth();
    }

    public ThemeColorManager getThemeColorManager() {
        return mThemeColorManager;
    }

    /**
     * 显示视频生成进度弹窗
     */
    void showLoading(View.OnClickListener listener) {
        // Any dialog already showing is dismissed first. The reused dialog is then reset to zero
        // progress with its cancel button on, and the caller's listener is attached after show.
        dismissLoading();
        if (mProgressDialog == null) {
            mProgressDialog = VideoTaskCircleProgressDialog.createDialog(this);
        }
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("视频生成中\n请勿退出");
            mProgressDialog.setShowCancelBtn(true);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
            mProgressDialog.setOnCancelBtnClickListener(listener);
        }
    }

    void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    void updateLoadingProgress(final int progress) {
        // Safe to call from any thread: off the main thread the update is posted to the UI thread,
        // and the field is read again when the runnable runs.
        if (ThreadUtils.isMainThread()) {
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);
            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * 获取当前的视频信息
     */
    @Override
    public TXVideoInfoProvider getTXVideoInfoProvider() {
        // Returns null only before initViews has created the player controller.
        if (mPlayerController != null) {
            return mPlayerController.getVideoInfoProvider();
        }
        return null;
    }

    MusicSelectManager getMusicSelectManager() {
        return mMusicSelectManager;
    }

    @Override
    protected void onDestroy() {
        // The player and the music manager are released on every destroy, including a rebuild for
        // a configuration change.
        super.onDestroy();
        if (mPlayerController != null) {
            mPlayerController.onDestroy();
        }
        if (mMusicSelectManager != null) {
            mMusicSelectManager.onDestroy();
        }
        // A page rebuilt for a configuration change still needs its caller's callback.
        if (isFinishing()) {
            CTMultipleVideoEditorManager.removeCallbackByCallbackId(mCallbackId);
        }
    }
}
