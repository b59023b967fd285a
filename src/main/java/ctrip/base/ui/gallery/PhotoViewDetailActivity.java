/*
 * Runs a full-screen gallery screen for images and embedded videos. On creation it reads its item
 * list and display flags from the launching intent or a keyed data manager. It builds a video
 * player model for each item that carries player parameters, then hands everything to GalleryView
 * in a task posted to the view. Event-bus subscribers insert items on the left, refresh items on
 * the right, or close the screen, and scrolling into another group posts a load-more event. The
 * close callback fires at most once, from finish or onDestroy, and onDestroy also removes the
 * keyed manager entries.
 */
package ctrip.base.ui.gallery;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CtripNotchUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.util.ComponentApiProvideUtil;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerEvent;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerSensorEvent;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Screen orientation is driven either by the video player's rotate buttons or by a motion-sensor
 * listener; sensor turns are applied only while system auto-rotate is on.
 */
@UIWatchIgnore
public class PhotoViewDetailActivity extends CtripBaseActivity {

    /**
     * Name of the extra holding the key into PhotoViewDetailDataManager. When that extra is
     * present, the item list and the close callback come from the manager and not from
     * initalImages or the "images" extra.
     */
    public static String INTENT_KEY = "intentKey";
    private static final String DEFAULT_PAGE_CODE = "platform_image_broswing";
    /**
     * Static hand-off list, consulted only when no intent key is given. initImages takes it once
     * and sets it back to null so a later launch cannot pick up the same list.
     */
    public static ArrayList<ImageItem> initalImages;
    // 当前 image 在 list 中的哪个列表
    private int currentListIndex;
    // 是否是 crn 端传进来的 list
    private boolean fromCRN;
    // list 中的当前显示的位置
    private int position;
    // 是否需要隐藏分享按钮
    private boolean mNeedHideShareBtn;
    // 是否隐藏右上角下载
    private boolean hideDownload;
    // 是否隐藏二维码
    private boolean hideQR;
    /**
     * Both index flags are read from the intent in onCreate and copied unchanged into the
     * GalleryOption.
     */
    private boolean hideIndexIndicator;
    private boolean showPageControl;
    // bu 名称
    private String businessCode;
    /**
     * Taken from the "requestPageId" extra and attached to every click and close message sent
     * through GalleryUtil.
     */
    private String pageId;
    private String customPageId;
    /**
     * When this extra is non-empty, onDestroy skips mGalleryView.release().
     */
    private String mVideoPlayerInstanceId;
    // 所有图片列表
    private ArrayList<ImageItem> allImageList = new ArrayList<>();
    private ProgressBar mProgressBar;
    private GalleryView mGalleryView;
    /**
     * Only set when an intent key is given. callbackClose sets it back to null after onClose, so
     * it is invoked at most once.
     */
    private PhotoViewDetailEvent callkback;
    private String intentKey;
    /**
     * Stays null unless the "ShareDataList" extra parses into a non-empty array.
     */
    private JSONArray shareDataListJSONArray = null;
    /**
     * Null whenever no sensor listener is registered, including in privacy-restricted mode.
     */
    private CTVideoPlayerSensorEvent ctDebugSensorEvent;
    /**
     * Decoded from the base64 string stored under the intent key; stays null when no string is
     * stored.
     */
    private Bitmap mRightCustomBitmap;

    public CTVideoPlayerModel.DescribeStyleEnum describeStyle;

    private Map logExtra;

    private boolean hasCallBackClose;
    private boolean notTransparentPage;

    /**
     * Never changed in this class, so every player model built here gets true.
     */
    private boolean isOffsetStatusBarInFullScreen = true;

    /**
     * Can be reached twice, from finish and again from onDestroy. Setting hasCallBackClose first
     * makes the second call a no-op even when no callback was ever set. The close message is sent
     * only if a callback exists.
     */
    private void callbackClose() {
        if (!hasCallBackClose) {
            hasCallBackClose = true;
            if (callkback != null) {
                callkback.onClose();
                GalleryUtil.sendGalleryDetailCloseEventMsg("ct_image_browser_close", pageId);
                callkback = null;
            }
        }
    }

    /**
     * Any value other than SCREEN_ORIENTATION_LANDSCAPE is treated as portrait. Nothing happens
     * before mGalleryView is bound in initView.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void changeOrientationViewStyle(int requestedOrientation) {
        if (mGalleryView != null) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mGalleryView.onOrientationChanged(true);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mGalleryView.onOrientationChanged(false);
            }
        }
    }

    /**
     * Builds a new map on each call. biztype is null when the "businessCode" extra is missing.
     */
    private Map<String, Object> getLogBaseMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", businessCode);
        map.put("pageid", DEFAULT_PAGE_CODE);
        map.put("mode", "page");
        return map;
    }

    /**
     * A null or empty list, or a negative position, ends the screen at once. Going through finish,
     * this also fires the close callback.
     */
    private void initData() {
        if (allImageList == null || allImageList.size() == 0 || position < 0) {
            finish();
            return;
        }
        initShareData();
        // Player models are attached before the option is assembled, so the gallery receives video
        // items with videoPlayerModel already set. Items without player parameters are left
        // untouched.
        for (ImageItem imageItem : this.allImageList) {
            CTVideoPlayerPagerParams videoPlayerModelParams = imageItem.videoPlayerModelParams;
            if (videoPlayerModelParams != null) {
                imageItem.videoPlayerModel = buildCTVideoPlayerModel(videoPlayerModelParams);
            }
        }
        // The setup is posted with a zero delay, so it runs after onCreate has returned. Until it
        // runs, the progress bar stays visible.
        mGalleryView.postDelayed(new Runnable() {
            @Override
            public void run() {
                GalleryView.GalleryOption option = new GalleryView.GalleryOption();
                option.arrayList = allImageList;
                option.thumbView = null;
                option.position = position;
                option.buName = businessCode;
                option.isShowLeftBackButton = true;
                option.needHideShareBtn = mNeedHideShareBtn;
                option.needHideTopDowloadBtn = hideDownload;
                option.rightCustomBitmap = mRightCustomBitmap;
                option.shareDataListJSONArray = shareDataListJSONArray;
                option.hideIndexIndicator = hideIndexIndicator;
                option.describeStyle = describeStyle;
                option.logExtra = logExtra;
                option.showPageControl = showPageControl;
                option.hideQR = hideQR;
                option.listener = new GalleryView.GalleryClickListener() {
                    @Override
                    public void onCalleryClick() {
                        // Taps close the screen only while the pager is visible; other taps are
                        // ignored.
                        if (mGalleryView.isViewPagerVisiableNew()) {
                            if (mGalleryView.isViewPagerVisiableNew()) {
                                mGalleryView.finishPageViewWithNoAnim();
                            }
                            PhotoViewDetailActivity.this.finish();
                            mGalleryView.finishPageViewWithNoAnim();
                        }
                    }
                };
                option.descriptionClickListener = new Gallery.OnDescriptionClickListener() {
                    @Override
                    public void onDescriptionClick(GalleryCallbackModel model) {
                        // A null model sends no message; the same holds for the right custom
                        // button listener below.
                        if (null != model) {
                            GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_description_text_click",
                                    model.currentIndex, model.imageItem, pageId);
                        }
                    }
                };
                option.rightCustomClickListener = new Gallery.OnRightCustomClickListener() {
                    @Override
                    public void OnClickListener(GalleryCallbackModel model) {
                        if (null != model) {
                            GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_right_custom_button_click",
                                    model.currentIndex, model.imageItem, pageId);
                        }
                    }
                };
                // The gallery is filled before it is made visible, and only then is the spinner
                // hidden.
                mGalleryView.initData(option);
                mGalleryView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }, 0);
    }

    /**
     * Sources are tried in priority order. With an intent key, the manager's data is used only if
     * it is an ArrayList; otherwise the empty list from the field initializer stays, and initData
     * then finishes. With no key, initalImages is used, then the parcelable "images" extra, which
     * may be null.
     */
    private void initImages() {
        intentKey = getIntent().getStringExtra(INTENT_KEY);
        if (!TextUtils.isEmpty(intentKey)) {
            callkback = PhotoViewDetailDataManager.getCallback(intentKey);
            Object object = PhotoViewDetailDataManager.getData(intentKey);
            if (object != null && object instanceof ArrayList) {
                allImageList = (ArrayList<ImageItem>) PhotoViewDetailDataManager.getData(intentKey);
            }
        } else {
            if (initalImages != null) {
                allImageList = initalImages;
                initalImages = null;
            } else {
                allImageList = getIntent().getParcelableArrayListExtra("images");
            }
        }
    }

    /**
     * 设置分享按钮的数据
     */
    private void initShareData() {
        // A parse failure and an empty array both end with a null array, so the gallery receives
        // no share data.
        try {
            String allShareData = getIntent().getStringExtra("ShareDataList");
            if (allShareData != null) {
                shareDataListJSONArray = new JSONArray(allShareData);
                if (shareDataListJSONArray.length() == 0) {
                    shareDataListJSONArray = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareDataListJSONArray = null;
        }
        // The custom button string is removed right after reading, so it is decoded once. The
        // removal in onDestroy then finds nothing more to clear.
        String imageStr = PhotoViewDetailDataManager.getImageArrayStringItem(intentKey);
        if (!TextUtils.isEmpty(imageStr)) {
            mRightCustomBitmap = GalleryUtil.base64ToBitmap(imageStr);
        }
        PhotoViewDetailDataManager.removeImageArrayStringItem(intentKey);
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.gallery_progressbar);
        mGalleryView = (GalleryView) findViewById(R.id.hotel_gallery_view);
        // notTransparentPage is set in onCreate before initView runs, so this check sees the
        // intent's value.
        if (notTransparentPage) {
            mGalleryView.setNoAnimaFroActivity();
        }

        mGalleryView.setOnLoadMoreListener(new GroupChangeListener() {
            @Override
            public void onCloseGallery(int currentIndex, ImageItem currentImageItem) {
                PhotoViewDetailActivity.this.finish();
                currentListIndex = 0;
            }

            @Override
            public void onScrollToNextGroup(int nextListIndex, ImageItem nextImageItem, int itemIndex) {
                // The load-more event carries fromCRN so subscribers know the list's origin, and
                // the header text is then updated.
                currentListIndex = nextListIndex;
                LoadMoreGalleryEvent event = new LoadMoreGalleryEvent();
                event.imageItem = nextImageItem;
                event.listIndex = nextListIndex;
                event.fromCRN = fromCRN;
                CtripEventBus.post(event);
                int count = nextImageItem.groupCount;
                int index = nextImageItem.itemIdInGroup;
                // A groupCount of 0 means the item has no group data, so the overall cell count
                // and the list index are used. For example, groupCount 5 with itemIdInGroup 2
                // shows index 2 of 5. groupCount 0 with nextListIndex 3 shows index 3 of
                // getRelCellCount().
                if (count == 0) {
                    count = mGalleryView.getRelCellCount();
                    index = nextListIndex;
                }
                mGalleryView.setViewText(index, count, nextImageItem.name, nextImageItem.description);
            }
        });
    }

    private boolean isOpenSystemRotation() {
        boolean canRotation = false;
        try {
            // A stored value of 1 means auto-rotate is on. A missing setting leaves the result
            // false, so sensor turns are ignored.
            canRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return canRotation;
    }

    /**
     * Android 设置SafeTop
     * 适配齐刘海底层
     */
    private void setSaftTop() {
        // From API 28 the layout also extends into the display cutout's short edges. Any failure
        // there is ignored and the plain fullscreen flag remains.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
        }

        // An inset cached by an earlier check gives inset plus 10dp and skips the notch check.
        // Otherwise status bar height minus 5dp is set as a provisional offset. For example, at
        // density 3 with a 72px status bar, the offset is 72 − 15 = 57px.
        if (Gallery.safeInsetTop != null) {
            mGalleryView.setHeadOffsetHeight(Gallery.safeInsetTop + DeviceUtil.getPixelFromDip(10));
            return;
        } else {
            mGalleryView.setHeadOffsetHeight(DeviceUtil.getStatusBarHeight(this) - DeviceUtil.getPixelFromDip(5));
        }
        CtripNotchUtil.checkNotchScreen(this, new CtripNotchUtil.NotchScreenCheckListener() {

            @Override public void onNotchScreenNotExist() {}

            @Override public void onNotchScreenCheckResult(CtripNotchUtil.NotchScreenCheckResult result) {
                int insetTop = 0;
                if (result != null) {
                    insetTop = result.getSafeInsetTop();
                }
                // Only a positive inset is cached in the static Gallery.safeInsetTop, which later
                // launches reuse. At density 3 an inset of 90 gives 90 + 30 = 120px. A missing
                // result, a missing notch or an exception keeps the provisional offset.
                if (insetTop > 0) {
                    Gallery.safeInsetTop = insetTop;
                    mGalleryView.setHeadOffsetHeight(Gallery.safeInsetTop + DeviceUtil.getPixelFromDip(10));
                }
            }

            @Override public void onNotchScreenCheckException(CtripNotchUtil.NotchScreenCheckException e) {}
        });
    }

    private void setWindowBackground() {
        try {
            // Throwable is caught, so a failure here leaves the theme's background and creation
            // carries on.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initData for each item with player parameters. Every model is marked embedded
     * full-screen and shows its operation menu on first entry. Its events route rotation to
     * changeOrientationViewStyle and the back button to the gallery's animated close.
     */
    public CTVideoPlayerModel buildCTVideoPlayerModel(CTVideoPlayerPagerParams playerParams) {
        CTVideoPlayerModel.Builder builder = CTVideoPlayerPagerParams.buildBuilder(playerParams);
        builder.setIsFullScreenEmbed(true);
        builder.setIsShowOperationMenuFirstIn(true);
        builder.setIsOffsetStatusBarInFullScreen(isOffsetStatusBarInFullScreen);
        builder.setCtVideoPlayerEvent(new CTVideoPlayerEvent() {

            @Override public void onClickToHorizontalScreen() {
                super.onClickToHorizontalScreen();
                changeOrientationViewStyle(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override public void onClickToVerticalScreen() {
                super.onClickToVerticalScreen();
                changeOrientationViewStyle(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override public void onEmbedWindowBackBtnClick() {
                super.onEmbedWindowBackBtnClick();
                mGalleryView.closeCurrentViewAnimal();
            }

            @Override public void onFunctionButtonClick() {
                super.onFunctionButtonClick();
                // The URL is opened only when present. The click is reported either way, with the
                // gallery's current index and item.
                if (playerParams != null && !TextUtils.isEmpty(playerParams.entrySchemaUrl)) {
                    ComponentApiProvideUtil.openUri(PhotoViewDetailActivity.this, playerParams.entrySchemaUrl);
                }
                GalleryUtil.sendGalleryDetailClickMsg("onFuncButtonClickCallback",
                        mGalleryView.getCurrentIndex(), mGalleryView.getCurrentImageItem(), pageId);
            }

            @Override public void onTopRightCustomBtnClick() {
                super.onTopRightCustomBtnClick();
                GalleryUtil.sendGalleryDetailClickMsg("ct_image_browser_right_custom_button_click",
                        mGalleryView.getCurrentIndex(), mGalleryView.getCurrentImageItem(), pageId);
            }
        });
        return builder.build();
    }

    @Override
    public void finish() {
        // The exit transition is set to none after super.finish, and the close callback fires
        // last.
        super.finish();
        overridePendingTransition(0, 0);
        callbackClose();
    }

    @Override
    public String getPageCode() {
        return DEFAULT_PAGE_CODE;
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        // Every call builds a new map from getLogBaseMap.
        return getLogBaseMap();
    }

    /**
     * 关闭图片浏览页事件
     *
     * @param closePhotoBrowser 关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePhotoBrowserEvent(CloseEvent closePhotoBrowser) {
        // Delivered on the main thread; starts the gallery's animated close and does not finish
        // directly.
        mGalleryView.closeCurrentViewAnimal();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before anything else so the window background is settled before content
        // is set.
        notTransparentPage = getIntent().getBooleanExtra("gallery_notTransparentPage", false);
        if (!notTransparentPage) setWindowBackground();
        CtripEventBus.register(this);
        this.isSlideSwitch = false;
        // Images are loaded before the other extras are read. initData later checks the list and
        // position together.
        initImages();
        registerSensorEventListener();
        position = getIntent().getIntExtra("position", 0);
        businessCode = getIntent().getStringExtra("businessCode");
        pageId = getIntent().getStringExtra("requestPageId");
        customPageId = getIntent().getStringExtra("customPageId");
        // Defaults: the share button is hidden and fromCRN is true when the extras are absent; the
        // other flags default to false.
        mNeedHideShareBtn = getIntent().getBooleanExtra("needHideShareBtn", true);
        hideDownload = getIntent().getBooleanExtra("gallery_hide_download", false);
        fromCRN = getIntent().getBooleanExtra("fromCRN", true);
        hideIndexIndicator = getIntent().getBooleanExtra("hideIndexIndicator", false);
        mVideoPlayerInstanceId = getIntent().getStringExtra("VideoPlayerInstanceId");
        describeStyle = (CTVideoPlayerModel.DescribeStyleEnum) getIntent().getSerializableExtra("gallery_describestyle");;
        logExtra = (Map) getIntent().getSerializableExtra("gallery_logExtra");;
        showPageControl = getIntent().getBooleanExtra("gallery_showPageControl",false);
        hideQR = getIntent().getBooleanExtra("gallery_hideQR",false);
        // The layout must be set before initView looks up the views. setSaftTop and initData both
        // use mGalleryView, so they come after it.
        setContentView(R.layout.crn_activity_photo_view_detail);
        initView();
        setSaftTop();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The gallery is released only when no external player instance id was passed.
        super.onDestroy();
        CtripEventBus.unregister(this);
        if (TextUtils.isEmpty(mVideoPlayerInstanceId) && mGalleryView != null) {
            mGalleryView.release();
        }
        unregisterSensorEventListener();
        // The keyed manager entries are cleared here even if finish never ran, for example when
        // the system destroys the screen. callbackClose covers that case too.
        PhotoViewDetailDataManager.removeData(intentKey);
        PhotoViewDetailDataManager.removeCallback(intentKey);
        PhotoViewDetailDataManager.removeImageArrayStringItem(intentKey);
        callbackClose();
    }

    /**
     * 左侧数据插入
     *
     * @param event 新数据集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsertFrontImageItems(final InsertFrontPhotoEvent event) {
        // A null or empty list is ignored. Otherwise the items are handed to returnLeftData after
        // a 10ms post.
        if (event.photoList == null || event.photoList.isEmpty()) {
            return;
        }
        mGalleryView.postDelayed(new Runnable() {
            @Override public void run() {
                mGalleryView.returnLeftData(event.photoList);
            }
        }, 10);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is handled here, and it is always
        // consumed. If the gallery does not handle it, the animated close runs. Held-key repeats
        // fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mGalleryView.onBackPressd()) {
                return true;
            } else {
                mGalleryView.closeCurrentViewAnimal();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 右侧数据刷新
     *
     * @param event 新数据集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshImageItems(final RefreshImageItemsEvent event) {
        // As with the front insert, an empty list is ignored and the items reach returnRightData
        // after a 10ms post.
        if (event.photoList == null || event.photoList.isEmpty()) {
            return;
        }
        mGalleryView.postDelayed(new Runnable() {
            @Override public void run() {
                mGalleryView.returnRightData(event.photoList);
            }
        }, 10);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mGalleryView != null) {
            // Paired with onStop: playback resumes on returning to the foreground and pauses when
            // the screen is no longer visible.
            mGalleryView.switchToForegroundPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGalleryView != null) {
            mGalleryView.switchToBackgroundPause();
        }
    }

    public void registerSensorEventListener() {
        // Any existing listener is dropped first, so at most one is registered at a time.
        if (ctDebugSensorEvent != null) {
            unregisterSensorEventListener();
        }
        // In privacy-restricted mode no listener is created, and only the player's rotate buttons
        // can change orientation.
        if(ComponentApiProvideUtil.isPrivacyRestrictedMode()) {
            return;
        }

        ctDebugSensorEvent = new CTVideoPlayerSensorEvent();
        ctDebugSensorEvent.registerSensorEventListener(this);
        ctDebugSensorEvent.setScreenOrientationListener(new CTVideoPlayerSensorEvent.ScreenOrientationListener() {
            @Override public void onHorizontal() {
                // Auto-rotate is checked on each sensor event, so turning it off in system
                // settings takes effect without re-registering.
                if (isOpenSystemRotation()) {
                    changeOrientationViewStyle(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override public void onPortrait() {
                if (isOpenSystemRotation()) {
                    changeOrientationViewStyle(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    public void unregisterSensorEventListener() {
        // Safe to call repeatedly; the null check and the reset to null make later calls no-ops.
        if (ctDebugSensorEvent != null) {
            ctDebugSensorEvent.unregisterSensorEventListener();
            ctDebugSensorEvent = null;
        }
    }

    // 向前插入图片事件
    @ProguardKeep
    public static class InsertFrontPhotoEvent {
        /**
         * Items handed to the gallery's returnLeftData.
         */
        public List<ImageItem> photoList;
    }

    /**
     * Posted from onScrollToNextGroup each time the pager moves to another group.
     */
    @ProguardKeep
    public static class LoadMoreGalleryEvent {
        /**
         * The item being scrolled to; listIndex is the index of its group list.
         */
        public ImageItem imageItem;
        public int listIndex;
        public boolean fromCRN;
    }

    /**
     * 刷新数据事件
     */
    @ProguardKeep
    public static class RefreshImageItemsEvent {
        /**
         * 图片列表集合
         */
        public List<ImageItem> photoList;
    }

    /**
     * Has no fields; receiving it triggers the animated close in onClosePhotoBrowserEvent.
     */
    @ProguardKeep
    public static class CloseEvent {
    }

}
