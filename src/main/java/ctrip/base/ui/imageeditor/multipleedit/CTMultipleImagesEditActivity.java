/*
 * Hosts the editing screen for a list of images: it reads the edit config from the launching
 * intent, shows one page per image in a horizontal ViewPager2, and builds a bottom tab for each
 * editing feature the config enables. Tab clicks are checked against the current page's image and
 * view, then routed to the template, sticker, filter, clip or tag flow, while business operations
 * (back, done, delete, add, tags, clip results) go to CTMultipleImagesEditController. The current
 * index always comes from the pager, and the same mImages list is shared with the adapter, the
 * controller, the data manager and the filter manager. Setup must run as onCreate, initView,
 * initData, then initViewPagerWhenConfig and initMenuWhenConfig, because later steps read views
 * and managers created earlier. Event-center registrations for page closing and tag results are
 * made during setup and removed in onDestroy.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ctrip.apm.uiwatch.UIWatchIgnore;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.base.CTImageEditBaseActivity;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipDialog;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditTagConfig;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.guide.GuideTipsUtil;
import ctrip.base.ui.imageeditor.multipleedit.guide.StickerClickGuidePopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.guide.StickerNewFlagUtil;
import ctrip.base.ui.imageeditor.multipleedit.guide.TemplateClickGuidePopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.guide.customguid.BaseCustomGuid;
import ctrip.base.ui.imageeditor.multipleedit.guide.customguid.CustomGuidUtil;
import ctrip.base.ui.imageeditor.multipleedit.guide.customguid.CustomGuidViewInfo;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditClipManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditDataManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditFilterManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditStickerManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditTemplateManager;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.imageeditor.multipleedit.model.CoverButtonClickInfo;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateWrapModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditCheckDoubleClick;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabItemView;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabLayout;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTopMenuView;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.CDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.base.ui.imageeditor.styleimpl.loading.ILoading;
import ctrip.base.ui.imageeditor.styleimpl.loading.LoadingConfig;
import ctrip.base.ui.imageeditor.styleimpl.loading.LoadingInstance;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the top menu listener, the page adapter listener and the ICTMultipleImagesEdit host that
 * the managers and controller call back into.
 */
@UIWatchIgnore
/**
 * CTMultipleImagesEditActivity
 *
 * 多图编辑界面
 */
public class CTMultipleImagesEditActivity extends CTImageEditBaseActivity implements View.OnClickListener, CTMulImageEditTopMenuView.ImageEditTopMenuListener, CTMultipleImagesEditPreAdapter.ImagesEditPreAdapterListener, ICTMultipleImagesEdit {

    /**
     * Key used to look up the caller's callback in CTMultipleImagesEditManager when the cover
     * button is clicked, and to remove that callback once the page is finishing.
     */
    String mCallBackId;//编辑图片回调事件ID

    /**
     * Built from the current time plus a random UUID and used both as the event-center key and as
     * the event name that closes this page; it is also passed to the caller inside
     * CoverButtonClickInfo.
     */
    private String mPageIdentity;//页面唯一id


    /**
     * Deserialized from the "multiple_edit_config" intent extra; replaced with an empty config
     * when the input is invalid, just before the page finishes.
     */
    private CTMultipleImagesEditConfig mConfig;

    /**
     * Created only after the config and images pass validation in initData, so it stays null on an
     * invalid start.
     */
    private CTMultipleImagesEditClipManager mClipManager;

    /**
     * Created only when the filter SDK reports as usable; destroyed and cleared in onDestroy.
     */
    private CTMultipleImagesEditFilterManager mFilterManager;

    /**
     * Created lazily on the first sticker tab click, and only when sticker data was loaded.
     */
    private CTMultipleImagesEditStickerManager mStickerManager;

    //处理业务操作
    private CTMultipleImagesEditController mController;

    /**
     * Holds the feature tabs; guide popups and the template cover icon look their anchor views up
     * here by mode.
     */
    private CTMulImageEditTabLayout mBottomTabsLView;//底部tab容器

    private CTMulImageEditTopMenuView mTopMenuView;

    /**
     * Its current item is the single source of the current image index used throughout the page.
     */
    private ViewPager2 mViewPager;

    private CTMultipleImagesEditPreAdapter mAdapter;

    /**
     * Kept so it can be told about activity destruction; whether it is null also decides if the
     * sticker red dot is shown instead.
     */
    private StickerClickGuidePopupWindow stickerClickGuidePopupWindow;

    /**
     * Template guide popup, also told about activity destruction in onDestroy.
     */
    private TemplateClickGuidePopupWindow templateClickGuidePopupWindow;

    // 是否支持透明statusBar
    private boolean isTransparentStatusBarSupported = false;

    //模板管理类
    private CTMultipleImagesEditTemplateManager mTemplateManager;
    /**
     * Loaded from StickerDataManager in initMenuWhenConfig; the sticker tab exists only when this
     * is non-null.
     */
    private StickerModel mStickerModel;//贴纸数据模型

    /**
     * Rebuilt in initMenuWhenConfig, and the add order there sets the tab order: template,
     * sticker, filter, clip, tag. When it is empty, the next button finishes the page without
     * asking the controller.
     */
    private final List<CTMulImageEditTabLayout.Model> mTabModels = new ArrayList<>();

    //页面主题色管理实例
    private CTMultipleImagesThemeColorManager mThemeColorManager = new CTMultipleImagesThemeColorManager(0);

    /**
     * Lets the page-open log fire only on the first resume.
     */
    private boolean hasResume;
    /**
     * Event-center key for the current tag-result registration; null until a tag config is
     * registered.
     */
    private String eventId;

    //是否可以进行滤镜操作
    private Boolean isFilterSDKUserAble = null;
    private final Object isFilterSDKLock = new Object();

    /**
     * Only one loading indicator is kept; a new one dismisses the previous one first.
     */
    private ILoading mLoading;

    /**
     * The same list instance is set back on the config and handed to the data manager, adapter,
     * controller and filter manager, so their changes are visible everywhere.
     */
    private ArrayList<CTMultipleImagesEditImageModel> mImages;

    /**
     * Optional guide built from a class name in the config; it is null when none is configured.
     */
    private BaseCustomGuid mCustomGuid;

    // 自定义guide回调Listener
    private void callbackCustomGuidPosition() {
        // Waits for the next layout pass of the tab bar, because tab positions are only known
        // after layout, then removes itself so the guide is told the sizes once per call. It is
        // called at setup and after each configuration change.
        if (mCustomGuid != null) {
            mBottomTabsLView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mBottomTabsLView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    FrameLayout cusFrame = findViewById(R.id.edit_images_custom_guid_container);
                    mCustomGuid.onSizeChanged(cusFrame
                            , new CustomGuidViewInfo(mBottomTabsLView.getAllTabMeta()));
                }
            });
        }
    }


    private void dismissStickerModeNewFlag() {
        if (mBottomTabsLView != null) {
            mBottomTabsLView.dismissStickerModeNewFlag();
        }
    }

    /**
     * Linear scan of the built tabs; it returns false when no tab with that mode was added.
     */
    private boolean hasEditTabByMode(CTMulImageEditMode mode) {
        for (CTMulImageEditTabLayout.Model tabModel : mTabModels) {
            if (tabModel.mode == mode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is routed to onBackPress and consumed; auto-repeat
        // events and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Map<String, Object> getBaseLogMap() {
        // Uses a count of 0 when the image list has not been set, so logging still works before or
        // without valid data.
        return MultipleImagesEditLogUtil.getLogBase(mConfig, mImages == null ? 0 : mImages.size());
    }

    @Override
    public String getPageCode() {
        return MultipleImagesEditLogUtil.getPageCode(mConfig);
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        return getBaseLogMap();
    }

    private void onBackPress() {
        // Without a controller (an invalid start), back presses neither log nor close through the
        // controller.
        if (mController != null) {
            MultipleImagesEditLogUtil.backClickLog(getBaseLogMap());
            mController.onBackPress();
        }
    }

    private void onStickerTabClick(){
        if (mStickerModel != null) {
            if (mStickerManager == null) {
                mStickerManager = new CTMultipleImagesEditStickerManager(this);
            }
            // The dialog is opened before the red dot is hidden and the sticker data's flag
            // version is saved through StickerNewFlagUtil.
            mStickerManager.showDialog(mStickerModel);
            dismissStickerModeNewFlag();
            StickerNewFlagUtil.saveNewFlagVersionData(mStickerModel);
        }
    }

    private void onTemplateTabClick() {
        if (mTemplateManager != null) {
            CTMultipleImagesEditImageModel model = getCurrentImageModel();
            if(model != null){
                // The dialog opens with the current image's template, so its selection reflects
                // that page.
                mTemplateManager.showDialog(model.getTemplate());
            }
        }
    }

    private void onFilterTabClick(){
        Bitmap bitmap = getCurrentImageEditBitmap();
        CTMultipleImagesEditImageModel model = getCurrentImageModel();
        // A missing filter manager, bitmap or model silently skips the dialog; the bitmap is the
        // edit view's current valid bitmap.
        if(mFilterManager != null && bitmap != null && model != null){
            mFilterManager.showDialog(getCurrentIndex() , bitmap , model);
        }
    }

    /**
     * Writes the chosen template into the current image model, redraws the current page through
     * the controller, and flags the image as modified; it does nothing when there is no current
     * model. The second argument is not used here.
     */
    public void updateImageEditViewWhenTemplateChanged(CTTemplateWrapModel templateModel, boolean isChangeByTemplateItem) {
        CTMultipleImagesEditImageModel currentImageModel = getCurrentImageModel();
        if (currentImageModel == null) return;
        CTMultipleImagesEditTemplateManager.setImageTemplateData(currentImageModel, templateModel);
        // The current page, which holds the changed template, is refreshed.
        mController.updateDisplayByPosition(getCurrentIndex(), true);
        currentImageModel.setModify(true);
    }

    /**
     *
     * 获取是否可以展示选择礼遇模板功能
     */
    public boolean canShowTemplate() {
        // True only when the template config and its POI sticker edit config are both present.
        return mConfig != null && mConfig.getImageTemplateConfig() != null && mConfig.getImageTemplateConfig().getImagePoiStickerEditConfig() != null;
    }

    /**
     * Dispatches one tab click for the current page; for TAG it may stop early with a toast, and
     * each other branch delegates and then logs the click.
     */
    private void onBottomTabClick(CTMulImageEditView imageEditView, CTMultipleImagesEditImageModel currentImageModel, CTMulImageEditMode mode) {
        if (mode == CTMulImageEditMode.TAG) {
            // The limit defaults to 10 when there is no tag config; for example, an image that
            // already has 10 tags gets the toast formatted with 10, and the POI page is not
            // opened.
            int maxTagCount = 10;
            if (mConfig.getImageTagConfig() != null) {
                maxTagCount = mConfig.getImageTagConfig().getMaxCount();
            }
            if (currentImageModel.getTags() != null && currentImageModel.getTags().size() >= maxTagCount) {//如果已达上限，展示提示语并不进入选择地点界面
                ImageEditorExternalApiProvider.showToast(String.format(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getMaxTagToastTextData()), maxTagCount));
                return;
            }
            // Opens the POI selection page with the image's coordinate in the URL, then clears any
            // tag being edited and switches the view to TAG mode so the returned tag lands on this
            // image.
            MultipleImagesEditUtil.gotoSelectPoi(this, getSelectTagUrl(currentImageModel.getCoordinate()));
            imageEditView.clearTagEditingState();
            imageEditView.setMode(mode);
            MultipleImagesEditLogUtil.locationClickLog(getBaseLogMap());
        } else if (mode == CTMulImageEditMode.FILTER) {
            onFilterTabClick();
            MultipleImagesEditLogUtil.filterClickLog(getBaseLogMap());
        } else if (mode == CTMulImageEditMode.CLIP) {
            onClipTabClick();
            MultipleImagesEditLogUtil.trimClickLog(getBaseLogMap());
        } else if (mode == CTMulImageEditMode.STICKER) {
            onStickerTabClick();
            MultipleImagesEditLogUtil.stickerClickLog(getBaseLogMap());
        } else if (mode == CTMulImageEditMode.TEMPLATE) {
            onTemplateTabClick();
            MultipleImagesEditLogUtil.tempTabClickLog(getBaseLogMap());
        }
    }

    /*
    当支持透明statusBar时，设置bar的颜色
     */
    @Override
    protected Integer getBarColor() {
        // Status bar colour matches the tab background when a transparent status bar is used.
        return getColor(R.color.ct_imageeditor_tab_bg_color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe switching from the base activity is turned off here, since paging is handled by
        // the ViewPager2.
        isSlideSwitch = false;//表示滑动swipe切换，在多图编辑界面中不生效
        // A non-null saved state means the page was rebuilt by the system, which triggers the
        // image-file check in initData.
        boolean isRestore = savedInstanceState != null;
        mPageIdentity = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
        // Registered right away so an event carrying this identity can close the page at any time
        // after creation.
        registerPageEvent(mPageIdentity);
        // When supported, the window draws under the status bar and the top menu is later pushed
        // down by the status bar height.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
            isTransparentStatusBarSupported = true;
        }
        setContentView(R.layout.common_multiple_edit_images_activity);

        // Views must be bound first, because initData reads the top menu, tab bar and pager.
        initView();
        initData(isRestore);
    }

    private void initView() {
        mTopMenuView = findViewById(R.id.edit_images_top_menu_layout);
        mBottomTabsLView = findViewById(R.id.edit_images_bottom_tabs_layout);
        mViewPager = findViewById(R.id.edit_images_viewpager);

        mTopMenuView.setImageEditTopMenuListener(this);

        if (isTransparentStatusBarSupported) {
            mTopMenuView.setOffsetHeight(DeviceUtil.getStatusBarHeight(this));
        }
    }

    private void initData(boolean isRestore) {
        // Both values come from the launching intent; a missing config leads to the page finishing
        // below.
        mConfig = (CTMultipleImagesEditConfig) getIntent().getSerializableExtra("multiple_edit_config");
        mCallBackId = getIntent().getStringExtra("Callback_id");
        if (mConfig != null) {
            //初始化数据管理器DataManager
            ArrayList<CTMultipleImagesEditImageModel> images = mConfig.getImages();
            mImages = images;
            // Seeds the shared data manager with the same list the page edits.
            CTMultipleImagesEditDataManager.initDataManager(images);

            mConfig.setImages(mImages);
            // 初始化颜色管理
            mThemeColorManager = new CTMultipleImagesThemeColorManager(mConfig.getThemeColorType());

            // custom guid 初始化
            mCustomGuid = CustomGuidUtil.createCustomGuid(this, mConfig.getCustomGuidClassName());
            // No-op when no custom guide class was configured.
            callbackCustomGuidPosition();

        }
        boolean imageExist = true;
        // Only on restore, checks that the first image file still exists on disk; any exception
        // here, such as a null or empty list, leaves imageExist true, and the check below rejects
        // those cases anyway.
        if (isRestore) {
            try {
                File imageFile = new File(mImages.get(0).getImagePath());
                if (!imageFile.exists()) {
                    imageExist = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Editing starts only with a config, at least one image and, after a restore, an existing
        // first image; the clip manager and controller must exist before the pager and tabs are
        // built.
        if (mConfig != null && mImages != null && mImages.size() != 0 && imageExist) {
            mClipManager = new CTMultipleImagesEditClipManager(this);
            mController = new CTMultipleImagesEditController(this, mImages, mConfig);
            initViewPagerWhenConfig();
            initMenuWhenConfig();
        } else {
            //配置或图片无效，关闭界面
            mConfig = new CTMultipleImagesEditConfig();
            mImages = new ArrayList<>();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResume) {
            // Runs once per activity instance, while the action-modes log below runs on every
            // resume.
            MultipleImagesEditLogUtil.callLog(getBaseLogMap());
        }
        MultipleImagesEditLogUtil.showActionModesLog(getBaseLogMap(), mTabModels);
        hasResume = true;
    }

    //根据配置显示功能按钮
    private void initMenuWhenConfig() {
        // Theme, finish text and cover button come straight from the config before the tabs are
        // built.
        mTopMenuView.setThemeColorManager(mThemeColorManager);
        mTopMenuView.setNextTv(mConfig.getFinishText());
        mTopMenuView.doShowCoverButton(mConfig.isShowCoverButton());
        // Clears earlier tab models so a rebuild does not duplicate tabs.
        mTabModels.clear();
        if (mConfig.getImageTemplateConfig() != null) {
            mTemplateManager = new CTMultipleImagesEditTemplateManager(this);
            String identifier = null;
            try {
                // Reads the first image's template identifier; a null anywhere in that chain is
                // swallowed and leaves the identifier null.
                identifier = mImages.get(0).getTemplate().getIdentifier();
            } catch (Exception ignored) {
            }
            // The template tab is added, and its initial render started, only when the manager
            // accepts the config and identifier.
            if (mTemplateManager.isDataLegal(mConfig.getImageTemplateConfig(), identifier)) {
                mTemplateManager.doInitRenderTemplate();
                mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.TEMPLATE, null, this));
            }
        }
        //读取贴纸数据
        if (mConfig.getImageStickerConfig() != null) {
            boolean isClose = mConfig.getImageStickerConfig().isCloseNewFlag();
            String bizType = mConfig.getBiztype();
            String channel = StickerDataManager.CHANNEL_IMAGE_EDIT;
            // Sticker data is fetched by biz type on the image-edit channel; a null result means
            // no sticker tab.
            mStickerModel = StickerDataManager.getStickerModelFromMCD(isClose, bizType, channel);
            if (mStickerModel != null) {
                mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.STICKER, null, this));
            }
        }
        // The filter manager is created whenever the SDK is usable, even without a filter config,
        // while the filter tab below also requires that config.
        if (isFilterSDKUserAble()) {
            mFilterManager = new CTMultipleImagesEditFilterManager(this , mImages);
        }
        if (mConfig.getImageFilterConfig() != null && isFilterSDKUserAble()) {
            mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.FILTER, null, this));
        }
        // The clip tab requires a cut config with at least one scale type, since the clip dialog
        // is given that list.
        if (mConfig.getImageCutConfig() != null && mConfig.getImageCutConfig().getClipScaleTypes() != null && mConfig.getImageCutConfig().getClipScaleTypes().size() > 0) {
            mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.CLIP, null, this));
        }
        if (mConfig.getImageTagConfig() != null) {
            // The tag-result event is registered before the tab is added, so results from the POI
            // page can reach the controller.
            registerTagEvent(mConfig.getImageTagConfig());
            mTabModels.add(new CTMulImageEditTabLayout.Model(CTMulImageEditMode.TAG, null, this));
        }
        // Tabs are laid out before the guides run, because both guide methods look up tab views by
        // mode.
        mBottomTabsLView.setTabItems(mTabModels);
        initShowGuideTips();
        initPoiShowGuide();
    }

    private void initPoiShowGuide() {
        // The template guide needs the template feature, a built template tab, a stored
        // "key_template_click" value and a template manager.
        if (canShowTemplate() && hasEditTabByMode(CTMulImageEditMode.TEMPLATE)) {
            if (GuideTipsUtil.getValue("key_template_click") != null && mTemplateManager != null) {
                templateClickGuidePopupWindow = TemplateClickGuidePopupWindow.
                        showPopupWindowWithPosition(mBottomTabsLView.getTabItemViewByMode(CTMulImageEditMode.TEMPLATE), 1);
            }
        }
    }

    private void initShowGuideTips() {
        // The sticker guide popup is shown unless the config turns sticker tips off; if no popup
        // was stored, the new-flag red dot is shown instead.
        if (hasEditTabByMode(CTMulImageEditMode.STICKER)) {
            if (mConfig != null && mConfig.getImageStickerConfig() != null && !mConfig.getImageStickerConfig().isCloseStickerTips()) {
                stickerClickGuidePopupWindow = StickerClickGuidePopupWindow.showPopupWindowWithPosition(mBottomTabsLView.getTabItemViewByMode(CTMulImageEditMode.STICKER));
            }
            if (stickerClickGuidePopupWindow == null) {
                showStickerModeNewFlag();
            }
        }
    }

    private void showStickerModeNewFlag() {
        // The red dot appears only when the sticker model marks it as needed.
        if (mStickerModel != null && mStickerModel.isInnerShowNewRedDot()) {
            if (mBottomTabsLView != null) {
                mBottomTabsLView.showStickerModeNewFlag();
            }
        }
    }

    private void onPageSelectedChange(int position) {
        // Positions past the end of the list are ignored, which protects against stale callbacks
        // after deletions.
        if (mImages.size() > position) {
            // 当前图为空图时不显示序号并隐藏删除按钮
            if (mImages.get(position).innerGetImageAttribute().isBlank()) {
                mTopMenuView.setCurrentIndexAndCount(-1,mImages.size());
                mTopMenuView.setDeleteBtnViewVisibility(false, mConfig.isHideDelete());
            } else {
                mTopMenuView.setCurrentIndexAndCount(position,mImages.size());
                mTopMenuView.setDeleteBtnViewVisibility(true, mConfig.isHideDelete());
            }
            // Refreshes the selected page and both neighbours; for example, selecting position 2
            // refreshes 2, 3 and 1, which keeps adjacent pages current when the user swipes.
            mController.updateDisplayByPosition(position);
            mController.updateDisplayByPosition(position + 1);
            mController.updateDisplayByPosition(position - 1);
            // The template tab icon follows the template of the newly selected page.
            if(mTemplateManager != null){
                updateTemplateTabCover(mTemplateManager.getCurrentCoverImageUrl());
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void initViewPagerWhenConfig() {
        // An out-of-range index falls back to 0; for example, a configured index of 5 with 3
        // images opens the first image.
        int selectedIndex = 0;
        if (mConfig.getSelectedIndex() < mImages.size()) {
            selectedIndex = mConfig.getSelectedIndex();
        }

        mAdapter = new CTMultipleImagesEditPreAdapter(mImages);
        mAdapter.setImagesEditPreAdapterListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Every page is kept alive so edit views can be found by position; the count is at least 1
        // here, which ViewPager2 requires.
        mViewPager.setOffscreenPageLimit(mImages.size());
        // For a non-zero start index the page view may not exist yet, so selection handling is
        // deferred to the first layout pass.
        if (selectedIndex > 0) {
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new PageSelectOnLayoutListener(this, selectedIndex));
        }
        // Jumps without animation; the callback is registered afterwards, so this initial
        // selection is handled by the line below and the layout listener, not by onPageSelected.
        mViewPager.setCurrentItem(selectedIndex, false);
        mTopMenuView.setCurrentIndexAndCount(selectedIndex,mImages.size());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageSelectedChange(position);
            }
        });
    }

    // 底部Tab按钮的点击事件
    @Override
    public void onClick(View v) {
        // Only tab item views are handled, and a fast second click is dropped before any checks
        // run.
        if (!(v instanceof CTMulImageEditTabItemView)) {
            return;
        }
        if (ImageEditCheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        onBottomTabClickIntercept((CTMulImageEditTabItemView) v);
    }


    //底部tab按钮点击拦截器方法，处理活体图场景
    private void onBottomTabClickIntercept(CTMulImageEditTabItemView tabItemView) {
        // Guards against an index past the list end, such as during a removal.
        int index = getCurrentIndex();
        if (index >= mImages.size()) {
            return;
        }
        CTMulImageEditView currentImageEditView = getCurrentImageEditView();
        CTMultipleImagesEditImageModel currentImageModel = getCurrentImageModel();
        // No editing is offered without a loaded view and model, for a blank image, or while the
        // view shows its default bitmap; a toast is shown only when the image failed to load.
        if (currentImageEditView == null || currentImageModel == null || currentImageModel.innerGetImageAttribute().isBlank() || currentImageEditView.isDefaultBitmap()) {
            if (currentImageModel != null && currentImageModel.innerGetImageAttribute().isErrorLoad()) {
                ImageEditorExternalApiProvider.showToast(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getPicLoadFailToastTextData()));
            }
            return;
        }
        CTMulImageEditMode mode = tabItemView.getMode();
        // Any tab except TAG on a live photo first asks for confirmation; on confirm the
        // live-photo flag, video path and mark are cleared, the image is marked modified, and the
        // tab action continues, while cancel does nothing.
        if (currentImageModel.isLivePhoto() && mode != CTMulImageEditMode.TAG) {//如果当前图为活体图，切非添加地点按钮，弹框提示是否关闭活体图编辑功能
            showLivePhotoEditDialog(new OnDialogBoxClickCallback() {
                @Override
                public void onClickPositiveBtn() {
                    currentImageModel.setLivePhoto(false);
                    currentImageModel.setLivePhotoVideoPath(null);
                    currentImageModel.setModify(true);
                    currentImageEditView.setShowLivePhotoMark(false);
                    onBottomTabClick(currentImageEditView, currentImageModel, mode);
                }

                @Override
                public void onClickNegativeBtn() {
                }

            });
        } else {//非活体照片正常展示所点击tab
            onBottomTabClick(currentImageEditView, currentImageModel, mode);
        }
    }


    //点击裁剪tab按钮
    private void onClipTabClick() {
        CTMulImageEditView imageEditView = getCurrentImageEditView();
        CTMultipleImagesEditImageModel imageModel = getCurrentImageModel();
        // The clip flow needs a current model, a clip manager and a cut config.
        if(imageModel == null || mClipManager == null || mConfig.getImageCutConfig() == null) return;
        Bitmap bitmap = null;
        // With an active filter the filtered bitmap from the view is cropped, otherwise the
        // original file is decoded, so the crop keeps any filter applied.
        if (imageModel.getFilter() != null && !imageModel.getFilter().emptyFilterState()) {//存在滤镜效果，裁剪图片为滤镜处理后图片
            bitmap = imageEditView.getValidBitmap();
        } else {//不存在滤镜效果，裁剪图片为原图
            bitmap = MultipleImagesCompressUtil.getBitmap(imageModel.getImagePath());
        }
        if (bitmap == null){
            return;
        }
        //加载裁剪dialog
        mClipManager.showDialog(bitmap, mConfig.getImageCutConfig().getClipScaleTypes(), imageModel.getClip(), new CTImageClipDialog.OnClipConfirmListener() {
            @Override
            public void callback(Bitmap bitmap, CTMulImageClipScaleType clipScaleType) {
                //处理裁剪后图片
                imageModel.setModify(true);
                imageModel.setIsCompressed(true);
                mController.onClipCallback(bitmap, clipScaleType, getCurrentImageEditView(), imageModel);
            }
        });
    }

    public void setTopMenuViewVisibility(boolean isShow) {
        // INVISIBLE rather than GONE keeps the menu's layout space, so the pages do not shift.
        mTopMenuView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns null when the source is null, when there is no filter manager, or when filtering
     * throws; errors are only printed.
     */
    public Bitmap syncProduceFilter(Bitmap sourceBitmap,String filterName,float strength) {
        if(sourceBitmap == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if(mFilterManager != null) {
                bitmap = mFilterManager.syncProduceFilter(sourceBitmap , filterName , strength);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bitmap;
    }


    public void showRouteTipsGuideIfNeed(){
        // Any exception while showing the guide is swallowed, so the caller is not interrupted.
        try {
            if (canShowTemplate() && mTemplateManager != null) {
                templateClickGuidePopupWindow = TemplateClickGuidePopupWindow.showPopupWindowWithPosition(mTemplateManager.getTemplateItemView(), 2);
            }
        } catch (Exception e) {

        }
    }

    public void showLoading(String title) {
        // Dismisses any earlier indicator first; if LoadingInstance.create returns null, nothing
        // is shown.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        mLoading = LoadingInstance.create();
        if (mLoading != null) {
            LoadingConfig config = new LoadingConfig();
            config.title = title;
            mLoading.show(CTMultipleImagesEditActivity.this, config);
        }
    }

    public void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * 更新数据后，刷新页面及功能展示
     */
    public void diffTemplateAndProduct(CTMultipleImagesEditImageModel model,int index){
        if(mTemplateManager != null){
            mTemplateManager.diffTemplateAndProduct(model,index);
        }
    }

    /**
     * 更新数据后，刷新页面及功能展示
     */
    public void diffTemplateAndProduct() {
        if(mTemplateManager != null){
            mTemplateManager.diffTemplateAndProduct(getCurrentImageModel(), getCurrentIndex());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tab positions can move after a configuration change, so the custom guide is measured
        // again.
        callbackCustomGuidPosition();
    }

    public void setCurrentImageModelStickerProperty(ArrayList<StickerItemPropertyModel> models) {
        CTMultipleImagesEditImageModel model = getCurrentImageModel();
        if(model != null) {
            model.setStickers(models);
        }
    }

    //获取当前正在处理的图片在List里面的index，index从0开始
    public int getCurrentIndex() {
        // Returns -1 when the pager has not been bound.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    public void setCurrentImageViewFilterBitmap(Bitmap bitmap , CTImageFilterModel filterModel){
        CTMulImageEditView currentImageEditView = getCurrentImageEditView();
        CTMultipleImagesEditImageModel currentImageModel = getCurrentImageModel();
        // Nothing changes unless the view, model and filter are all present; the model keeps the
        // filter, and the view shows the bitmap and records the filter model.
        if(currentImageEditView != null && currentImageModel != null && filterModel != null){
            currentImageModel.setFilter(filterModel);
            currentImageEditView.setImageBitmap(bitmap);
            currentImageEditView.setNewFilterModel(filterModel);
        }
    }

    /**
     * Refreshes only the neighbours of the given position, not the position itself.
     */
    public void updateImageEditViewFilterWithPosition(int position){
        mController.updateDisplayByPosition(position - 1);
        mController.updateDisplayByPosition(position + 1);
    }


    /**
     * Both notify methods are no-ops before the adapter exists, that is, on an invalid start.
     */
    public void adapterNotifyItemRangeInserted(int position, int count) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(position, count);
        }
    }

    public void adapterNotifyItemRemoved(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position);
        }
    }

    //暴露给外部的获取滤镜功能入口是否可用
    public boolean isFilterSDKUserAble() {
        // The SDK is queried at most once per page: a null answer is stored as false, so every
        // later call returns the cached value.
        synchronized (isFilterSDKLock) {
            if (isFilterSDKUserAble == null) {
                isFilterSDKUserAble = MultipleImagesEditUtil.isFilterSDKUserAble();
            }
            if (isFilterSDKUserAble == null) {
                isFilterSDKUserAble = false;
            }
            return isFilterSDKUserAble;
        }
    }

    public Bitmap getCurrentImageEditBitmap() {
        CTMulImageEditView imageEditView = getCurrentImageEditView();
        if (imageEditView != null) {
            // Returns null when the current page's view holder is not attached yet.
            return imageEditView.getValidBitmap();
        }
        return null;
    }

    public CTMulImageEditView getCurrentImageEditView() {
        return getImageEditViewByPosition(getCurrentIndex());
    }

    public CTMulImageEditView getImageEditViewByPosition(int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView, so the holder is found through that
        // child; a position with no bound holder gives null.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View child = mViewPager.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child;
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof CTMultipleImagesEditPreAdapter.CTImageEditViewHolder) {
                    return ((CTMultipleImagesEditPreAdapter.CTImageEditViewHolder) viewHolder).mImageEditView;
                }
            }
        }
        return null;
    }

    public CTMultipleImagesEditImageModel getCurrentImageModel() {
        int index = getCurrentIndex();
        // Returns null when the index is past the list end or the list is not set.
        if (mImages != null && mImages.size() > index) {
            return mImages.get(index);
        } else {
            return null;
        }
    }

    @Override
    public void onClickAddItem() {
        mController.onClickAddItem();
    }

    @Override
    public void onBackBtnClick() {
        onBackPress();
    }

    @Override
    public void onNextBtnClick() {
        MultipleImagesEditLogUtil.nextClickLog(getBaseLogMap());
        // With no feature tabs there is nothing to save, so the page closes directly.
        if (mTabModels.size() == 0) {//当前已经配置无任何编辑功能，掉起完成，返回图片没有做修改
            finish();
        } else {
            mController.onDoneClick();
        }
    }

    @Override
    public void onCenterBtnClick() {
        // Does nothing when no callback is registered under this id; the caller receives this
        // page's identity.
        CTMultipleImagesEditManager.CTMultipleImagesEditCallback callback = CTMultipleImagesEditManager.getCallbackByCallbackId(mCallBackId);
        if (callback != null) {
            CoverButtonClickInfo model = new CoverButtonClickInfo(mPageIdentity);
            callback.onCoverButtonClick(model);
        }
    }

    @Override
    public void onDeleteBtnClick() {
        // The controller deletes the image at the current pager index.
        mController.onDeleteBtnClick(getCurrentIndex());
    }

    @Override
    public CTMultipleImagesEditConfig getImagesEditConfig() {
        return mConfig;
    }

    @Override
    public CTMultipleImagesThemeColorManager getThemeColorManager() {
        return mThemeColorManager;
    }

    @Override
    public boolean existLivePhoto() {
        // False before the controller exists.
        return mController != null && mController.existLivePhoto();
    }

    public void setBottomTabsEnableState(boolean isEnable) {
        // Lets the controller enable or disable all tabs at once.
        mBottomTabsLView.setEnableState(isEnable);
    }

    private void showLivePhotoEditDialog(OnDialogBoxClickCallback clickCallback) {
        // A confirm and cancel dialog with localized texts; the caller's callback decides what
        // each button does.
        CDialogBox dialogBox = new CDialogBox();
        DialogBoxConfig dialogBoxConfig = new DialogBoxConfig();
        dialogBoxConfig.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getLivePicEditTipsData());
        dialogBoxConfig.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
        dialogBoxConfig.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
        dialogBoxConfig.callback = clickCallback;
        dialogBox.show(this, dialogBoxConfig);
    }


    String getSelectTagUrl(Coordinate coordinate) {
        // The configured URL is a format with two slots filled with longitude then latitude; for
        // example, "%s,%s" with a coordinate of 121.5 and 31.2 becomes "121.5,31.2", and with no
        // coordinate both slots become empty strings. It returns null when there is no tag config
        // or URL.
        String url = null;
        if (mConfig != null && mConfig.getImageTagConfig() != null) {
            url = mConfig.getImageTagConfig().getTagSelectUrl();
        }
        if (url != null) {
            if (coordinate != null) {
                url = String.format(url, coordinate.longitude, coordinate.latitude);
            } else {
                url = String.format(url, "", "");
            }

        }
        return url;
    }

    private void registerTagEvent(CTImageEditTagConfig config) {
        // Drops any earlier registration first, and a fresh class-name plus UUID key keeps this
        // page's registration separate from other instances.
        unRegisterTagEvent();
        eventId = getClass().getName() + UUID.randomUUID().toString();
        CtripEventCenter.getInstance().register(eventId, config.getTagEventName(), new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String eventName, final JSONObject object) {

                // The controller adds the tag on the UI thread, using the configured tag key to
                // read the event data.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mController.addTag(object, config.getTagKey());
                    }
                });
            }
        });
    }

    private void unRegisterTagEvent() {
        if (eventId != null) {
            CtripEventCenter.getInstance().unregisterAll(eventId);
        }
    }

    private void registerPageEvent(String identity) {
        // The identity is both the key and the event name, and the name check below ensures only
        // that event closes the page.
        CtripEventCenter.getInstance().register(identity, identity, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String eventName, final JSONObject object) {
                if (eventName != null && eventName.equals(identity)) {
                    CTMultipleImagesEditActivity.this.finish();
                }
            }
        });
    }

    private void unregisterPageEvent() {
        // Removes only the page-close registration; the tag registration is removed separately.
        CtripEventCenter.getInstance().unregister(mPageIdentity, mPageIdentity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter manager is released and cleared, the controller is told, and the tag event,
        // guide popups and page event are dropped, so no callback reaches this destroyed page.
        if (mFilterManager != null){
            mFilterManager.destroy();
            mFilterManager = null;
        }
        if (mController != null) {
            mController.onDestroy();
        }
        unRegisterTagEvent();
        if (stickerClickGuidePopupWindow != null) {
            stickerClickGuidePopupWindow.onActivityDestroy();
        }

        if (templateClickGuidePopupWindow != null) {
            templateClickGuidePopupWindow.onActivityDestroy();
        }
        unregisterPageEvent();
        // A page rebuilt for a configuration change still needs its caller's callback.
        if (isFinishing()) {
            CTMultipleImagesEditManager.removeCallbackByCallbackId(mCallBackId);
        }
    }

    public void updateTemplateTabCover(String coverImageUrl) {
        // Posted to the UI thread so callers on any thread can update the icon; it is skipped when
        // there is no template tab.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CTMulImageEditTabItemView tabItemView = mBottomTabsLView.getTabItemViewByMode(CTMulImageEditMode.TEMPLATE);
                if (tabItemView != null) {
                    tabItemView.setTabIcon(coverImageUrl);
                }
            }
        });
    }



    /**
     * Static, holding the activity explicitly, so it can be attached to the pager's tree observer
     * for one layout pass.
     */
    static class PageSelectOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final CTMultipleImagesEditActivity activity;
        final int position;

        PageSelectOnLayoutListener(CTMultipleImagesEditActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onGlobalLayout() {
            // Removed at once so the selection logic runs only once.
            activity.mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // ViewPager2 addView 为异步 所以这里判断一下View是否已经创建，未创建时需要进行延迟
            if (activity.getImageEditViewByPosition(position) == null) {
                activity.mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.onPageSelectedChange(position);
                    }
                }, 600);
            } else {
                activity.onPageSelectedChange(position);
            }
        }
    }
}
