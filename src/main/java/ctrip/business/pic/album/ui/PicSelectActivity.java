/*
 * Runs the album picker screen: it reads the caller's intent id, AlbumConfig and call time from
 * the intent, then places either an image or a video selection fragment in one container, with a
 * tab widget to switch between them in MULTI mode. Fragments and helpers in the package hand their
 * picks back through the package-level methods here, which compress images, make thumbnails, open
 * crop, filter, multi-image or video edit and record pages, and fetch video cover frames. Each
 * result then goes to the AlbumCallback that AlbumCore holds under the intent id, and most paths
 * finish the page afterwards. The page registers on CtripEventCenter under a random page identity
 * so a "close" event can shut it, and it unregisters and drops its callback in onDestroy.
 */
package ctrip.business.pic.album.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ctrip.apm.uiwatch.UIWatchIgnore;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.ctmediatools.R;
import ctrip.base.ui.imageeditor.filter.CTFilterResourcesDownloader;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageMetadata;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.editor.ImageEditorManager;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;
import ctrip.base.ui.videoeditor.CTVideoEditStartManager;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoEditCallBack;
import ctrip.base.ui.videoeditor.interfaces.VideoRecordCallBack;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.core.ImagePickerCallbackInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;
import ctrip.business.pic.album.ui.creationtemplete.PicSelectCreationTemplateSelectedView;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AIbumInfoUtil;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.pic.album.widget.PicSelectMulSelectTabWidget;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Package code outside this class reaches the fragment fields, the active-tab flag and the page
 * identity only through the static accessors at the bottom.
 */
@UIWatchIgnore
public class PicSelectActivity extends AlbumBaseActivity {
    private static final String TAG = "PicSelectActivity";
    /**
     * Every thumbnail and compressed copy goes in this folder as "/thumbnail_<name>" or
     * "/scaled_<name>", so two sources with the same file name write to the same target paths.
     */
    public static final String PICSELECT_TEMPFOLDER_PATH = CTMediaToolsFileStorageManagerUtil.getTempMediaPath() + "pickertemp";
    /**
     * True unless the page opened in VIDEO mode or the video tab is showing; it picks which cancel
     * callback the back button sends and which mode the back log records.
     */
    private boolean isImageFragment = true;
    /**
     * Each tab switch assigns a new instance, so after switching both fragment fields can be
     * non-null and both are logged by privateLogResultPermissionDataInfo.
     */
    private SelectVideoFragment videoFragment;
    private SelectImageFragment imageFragment;
    private PicSelectMulSelectTabWidget mTabWidget;
    private PicSelectCreationTemplateSelectedView mCreationTemplateSelectedView;
    /**
     * Makes the call-time metric fire on the first onResume only, not after each return to the
     * page.
     */
    private boolean hasOnResume;
    /**
     * Milliseconds from the "CallTimeMillis" extra; it is 0 when that extra is absent, and
     * logCallTime then skips the metric.
     */
    private long callTime;
    private AlbumConfig mAlbumConfig;
    /**
     * Key under which AlbumCore holds the caller's callback; every result and cancel lookup goes
     * through it.
     */
    private String intentId;
    /**
     * Null until initRegisterCtripEvent runs; it is both the event-center tag this page listens on
     * and the identity sent out with image results.
     */
    private String mPageIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pic_select_layout);

        // A light status bar (dark icons) is asked for only when the app is not in dark mode.
        StatusBarHelper.setLightStatusBar(this, !CTMediaToolsExternalApiProvider.isDarkMode());
        intentId = getIntent().getStringExtra("intent_id_key");
        // The extra may be missing, so the field can stay null; everything reads it through
        // getAlbumConfig, which substitutes a default.
        mAlbumConfig = (AlbumConfig) getIntent().getSerializableExtra("AlbumConfig");
        callTime = getIntent().getLongExtra("CallTimeMillis", 0);
        // initViews must run before initEvents because initEvents attaches a listener to the
        // mTabWidget that initViews looks up.
        initViews();
        initEvents();
        // Must run before any result callback, since imageSelectedCallback passes mPageIdentity on
        // and onDestroy unregisters with it.
        initRegisterCtripEvent();
        // 预加载图片编辑的滤镜等资源
        CTFilterResourcesDownloader.startDownload();
        CTMediaToolsExternalApiProvider.setTXSDKLicence();
        // When the page is rebuilt from saved state and AlbumCore no longer has a callback for
        // intentId, no result could be delivered, so the page closes at once.
        if (savedInstanceState != null && getAlbumCallback() == null) {
            finish();
        }
    }

    /**
     * The default is stored in the field, so later calls share one config object and the defaults
     * that toEditVideoPager and videoSelectedRecord write into its sub-configs persist.
     */
    public AlbumConfig getAlbumConfig() {
        if (mAlbumConfig == null) {
            mAlbumConfig = new AlbumConfig();
        }
        return mAlbumConfig;
    }

    @Override
    protected Integer getBarColor() {
        return MediaToolsResourceManager.getInstance().getPicSelectTitleBarColor(this);
    }

    /**
     * Maps the view mode to the page code; any mode other than MULTI, IMG or VIDEO gives null.
     */
    @Override
    public String getPageCode() {
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.MULTI) {
            return "widget_all_select";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.IMG) {
            return "widget_img_select";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            return "widget_video_select";
        } else {
            return null;
        }
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        return getLogBaseMap();
    }


    /**
     * Same mapping as getPageCode, but to the short mode label ("all", "picture", "video") put in
     * trace logs; other modes give null.
     */
    private String getMode() {
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.MULTI) {
            return "all";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.IMG) {
            return "picture";
        } else if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            return "video";
        } else {
            return null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before logging so the metric fires once even when the page resumes many
        // times.
        if (!hasOnResume) {
            hasOnResume = true;
            logCallTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while finishing because onDestroy logs the same data then; each pause that does
        // not finish logs once more.
        if (!isFinishing()) {
            privateLogResultPermissionDataInfo();
        }
    }

    private void initRegisterCtripEvent() {
        // Built from the current millis plus a random UUID, giving "<millis>_<uuid>", so two open
        // pickers do not react to each other's events.
        mPageIdentity = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        CtripEventCenter.getInstance().register(this, mPageIdentity, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String bsTag, JSONObject params) {
                // The center may deliver tags meant for other pages, so only an exact match on
                // this page's identity is handled.
                if (bsTag != null && bsTag.equals(mPageIdentity)) {
                    String event = params.optString("event");
                    if ("close".equals(event)) { // 被其它页面调用了关闭类型后，此页面也需要关闭
                        finish();
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Logging runs before super.onDestroy so the fragment counts are read while the page is
        // still being torn down.
        privateLogResultPermissionDataInfo();
        super.onDestroy();
        // Drops the caller's callback from AlbumCore so the registry stops holding it once this
        // page is gone.
        AlbumCore.removeAlbumCallbackByIntentId(intentId);
        CtripEventCenter.getInstance().unregister(this, mPageIdentity);
    }

    private void privateLogResultPermissionDataInfo() {
        // Both fragments can be set after tab switches, so up to two permission records are
        // written, one per fragment.
        if (videoFragment != null) {
            PicSelectLogUtil.logResultPermissionDataInfo(getLogBaseMap(), videoFragment.getVideoCount(), videoFragment.getPickerPermission());
        }
        if (imageFragment != null) {
            PicSelectLogUtil.logResultPermissionDataInfo(getLogBaseMap(), imageFragment.getImageCount(), imageFragment.getPickerPermission());
        }
    }

    private void logCallTime() {
        if (callTime > 0) {
            Map<String, Object> map = getLogBaseMap();
            // Seconds from the caller's request to first display; a call 1500 ms earlier gives
            // 1.5.
            double t = (System.currentTimeMillis() - callTime) / 1000D;
            UBTLogUtil.logMetric("o_bbz_imageselected_call_time", t, map);
        }
    }

    /**
     * Adds mode, loading time t and picture count to the base map and sends them as the o_img_call
     * trace.
     */
    public void logCall(double t, int count) {
        Map<String, Object> map = getLogBaseMap();
        map.put("mode", getMode());
        map.put("loadingtime", t);
        map.put("picCount", count);
        UBTLogUtil.logTrace("o_img_call", map);

    }

    private void initEvents() {
        mTabWidget.setOnTabEventListener(new PicSelectMulSelectTabWidget.OnTabEventListener() {
            @Override
            public void onOnTabChanged(boolean isVideoTab) {
                // A fresh fragment replaces the container's content on each switch, so a tab does
                // not keep its earlier fragment instance or selection.
                if (isVideoTab) {
                    isImageFragment = false;
                    videoFragment = new SelectVideoFragment();
                    CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), videoFragment, "VIDEO_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);
                } else {
                    isImageFragment = true;
                    imageFragment = new SelectImageFragment();
                    CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), imageFragment, "IMAGE_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);
                }
            }

            @Override
            public void onBackClick() {
                Map<String, Object> map0 = getLogBaseMap();
                if (isImageFragment) {
                    map0.put("mode", "picture");
                    imageSelectedCancel();
                } else {
                    map0.put("mode", "video");
                    videoSelectedCancel();
                }
                UBTLogUtil.logAction("c_album_back", map0);
                finish();
            }
        });
    }

    private void initViews() {
        mTabWidget = (PicSelectMulSelectTabWidget) findViewById(R.id.pic_select_mul_select_tab_widget);
        findViewById(R.id.pic_select_root_layout).setBackgroundColor(getBGColor());

        // Only VIDEO mode starts on the video fragment; MULTI, IMG and any other mode start on the
        // image fragment with isImageFragment left true.
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            isImageFragment = false;
            videoFragment = new SelectVideoFragment();
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), videoFragment, "VIDEO_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);

        } else {
            imageFragment = new SelectImageFragment();
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), imageFragment, "IMAGE_PICKER_FRAGMENT", R.id.pic_select_list_fragment_container);

        }

        //显示切换按钮
        if (getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.MULTI) {
            // The tab widget is set up and shown only in MULTI mode, the one mode that lets the
            // user switch between images and videos.
            mTabWidget.startUp(getAlbumConfig().getAlbumTheme());
            mTabWidget.setVisibility(View.VISIBLE);
        } else {
            mTabWidget.setVisibility(View.GONE);
        }
        mCreationTemplateSelectedView = (PicSelectCreationTemplateSelectedView) findViewById(R.id.pic_select_creation_selected_view);
        // Starts hidden; package code gets the view through getCreationTemplateSelectedView to
        // show or fill it.
        mCreationTemplateSelectedView.setVisibility(View.GONE);
    }

    private int getBGColor() {
        return MediaToolsResourceManager.getInstance().getPicSelectBgColor(this);
    }

    PicSelectCreationTemplateSelectedView getCreationTemplateSelectedView() {
        return mCreationTemplateSelectedView;
    }

    /**
     * Builds two results from one camera shot, the filtered camera image and the unfiltered
     * original, each with a thumbnail and a copy compressed toward the configured maximum size,
     * and passes them to imageFilterSelected without closing the page.
     */
    void onImageFilterSelected(TakePhotoResultInfo result) {
        ImagePickerImageInfo cameraInfo = new ImagePickerImageInfo(), origalInfo = new ImagePickerImageInfo();
        String temporyFolder = PICSELECT_TEMPFOLDER_PATH;
        try {
            String cameraFile = result.getCameraImagePath(), originFile = result.getOriginalImagePath();
            String filterName = result.getFilterName();
            String filterCategory = result.getFilterCategory();
            String filterModalName = result.getFilterModelName();
            int filterStrength = result.getFilterStrength();

            cameraInfo.originImagePath = cameraFile;
            String fileName = AlbumGalleryHelper.getFileName(cameraFile);
            // With file name "a.jpg" these become "<temp folder>/thumbnail_a.jpg" and "<temp
            // folder>/scaled_a.jpg".
            String thumbPath = temporyFolder + "/thumbnail_" + fileName, scaledPath = temporyFolder + "/scaled_" + fileName;
            cameraInfo.thumbnailPath = ImagePickerUtil.createThumbnail(cameraInfo.originImagePath, thumbPath, 100);
            int maxFileSize = getAlbumConfig().getMaxReturnImageFileSize();
            // The helper's name says it returns the original path when compression fails, so
            // imagePath still points to a file in that case.
            cameraInfo.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(cameraInfo.originImagePath, scaledPath, maxFileSize);
            cameraInfo.filterName = filterName;
            cameraInfo.filterCategory = filterCategory;
            cameraInfo.filterModelName = filterModalName;
            // The filter strength goes to the caller as a string, such as "80" for 80.
            cameraInfo.filterStrength = String.valueOf(filterStrength);
            cameraInfo.isFromCamera = true;
            cameraInfo.creationDate = (result.getCreationDate());
            cameraInfo.modificationDate = (result.getModificationDate());
            cameraInfo.originalFileName = (result.getOriginalFileName());
            cameraInfo.coordinate = (result.getCoordinate());


            origalInfo.originImagePath = originFile;
            fileName = AlbumGalleryHelper.getFileName(originFile);
            thumbPath = temporyFolder + "/thumbnail_" + fileName;
            scaledPath = temporyFolder + "/scaled_" + fileName;
            origalInfo.thumbnailPath = ImagePickerUtil.createThumbnail(origalInfo.originImagePath, thumbPath, 100);
            origalInfo.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(origalInfo.originImagePath, scaledPath, getAlbumConfig().getMaxReturnImageFileSize());
            origalInfo.isFromCamera = true;
            origalInfo.creationDate = (result.getCreationDate());
            origalInfo.modificationDate = (result.getModificationDate());
            origalInfo.originalFileName = (result.getOriginalFileName());
            origalInfo.coordinate = result.getCoordinate();

            // The callback log records the filtered camera file and filter name, not the original.
            itemCallBackLog(true, cameraFile, filterName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Outside the try, so the caller still gets both infos, perhaps only partly filled, when
        // any step above throws.
        imageFilterSelected(origalInfo, cameraInfo);
    }

    /**
     * Returns false only when no multi-image edit config is set, so the caller can take another
     * path; with a config it returns true, even for a null result that opens nothing.
     */
    boolean filterCameraForImagesEdit(TakePhotoResultInfo result) {
        if (getAlbumConfig().getMultipleImagesEditConfig() == null) {
            return false;
        }
        if (result != null) {
            ArrayList<CTMultipleImagesEditImageModel> imageModels = new ArrayList<>();
            CTMultipleImagesEditImageModel imageModel = new CTMultipleImagesEditImageModel();
            // The original shot is the base image and the filtered camera image its edit, so the
            // editor starts from the filtered look.
            imageModel.setImagePath(result.getOriginalImagePath());
            imageModel.setEditPath(result.getCameraImagePath());
            CTImageMetadata imageMetadata = new CTImageMetadata();
            imageMetadata.creationDate = result.getCreationDate();
            imageMetadata.modificationDate = result.getModificationDate();
            imageModel.setImageMetadata(imageMetadata);
            imageModel.setOriginalFileName(result.getOriginalFileName());
            if (result.getCoordinate() != null) {
                // Coordinate is built as (longitude, latitude) from the result's coordinate, and
                // left unset when the shot has none.
                imageModel.setCoordinate(new Coordinate(result.getCoordinate().getLongitude(), result.getCoordinate().getLatitude()));
            }
            if (!TextUtils.isEmpty(result.getFilterName())) {
                CTImageFilterModel filterModel = new CTImageFilterModel();
                filterModel.setFilterName(result.getFilterName());
                // Strength is a 0–100 value scaled to 0–1, such as 80 giving 0.8f; 0 or less
                // leaves the model's strength unset.
                if (result.getFilterStrength() > 0) {
                    filterModel.setStrength(result.getFilterStrength() / 100.0f);
                }
                imageModel.setFilter(filterModel);
            }
            imageModels.add(imageModel);
            openMultipleImagesEditPage(imageModels);
        }
        return true;
    }

    /**
     * Logs the pick, loads the camera image off the main flow, and delivers and closes only when
     * the load callback fires.
     */
    void onNoFilterCameraCallbackAndClose(TakePhotoResultInfo result) {
        logAllSelected(result);
        TakePhotoConverter.loadImageAsync(result, new TakePhotoConverter.ImageReadyCallback() {
            @Override
            public void onImageReady(ImagePickerImageInfo info) {
                onImagePickerSelected(info);
                finish();
            }
        });
    }

    void onImagePickerSelected(ImagePickerImageInfo info) {
        // Falls back to imagePath so the compression and file-name steps below have a source path.
        if (TextUtils.isEmpty(info.originImagePath)) {
            info.originImagePath = info.imagePath;
        }

        ArrayList<ImagePickerImageInfo> list = new ArrayList<ImagePickerImageInfo>();
        String fileName = AlbumGalleryHelper.getFileName(info.originImagePath);
        String temporyFolder = PICSELECT_TEMPFOLDER_PATH;
        String thumbPath = temporyFolder + "/thumbnail_" + fileName, scaledPath = temporyFolder + "/scaled_" + fileName;
        try {
            int maxFileSize = getAlbumConfig().getMaxReturnImageFileSize();
            // Compression reads the origin and the thumbnail is then made from the compressed
            // file, so these two steps must stay in this order.
            String compressedPath = AIbumImageUtils.compressImageIfFailReturnOriginImage(info.originImagePath, scaledPath, maxFileSize);
            info.imagePath = compressedPath;
            info.thumbnailPath = ImagePickerUtil.createThumbnail(info.imagePath, thumbPath, 100);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        list.add(info);
        imageSelectedCallback(list);
    }

    void onImagesMultiEditCallback(CTMultipleImagesEditResult result) {
        AlbumCallback albumCallback = getAlbumCallback();
        // Only an AlbumSelectedCallback can take the multi-edit result; a plain AlbumCallback gets
        // nothing, but the page closes either way.
        if (albumCallback != null && albumCallback instanceof AlbumSelectedCallback) {
            ((AlbumSelectedCallback) albumCallback).imagesMultiEditCallback(result);
        }
        finish();
    }

    private AlbumCallback getAlbumCallback() {
        return AlbumCore.getAlbumCallbackByIntentId(intentId);
    }

    /**
     * Three routes: a video edit config opens the editor; else, when a cover image is required, a
     * loading view shows while the first frame is fetched before the callback; otherwise the video
     * goes straight to the callback.
     */
    public void videoSelected(final VideoInfo v) {
        logAllSelected(v);
        VideoEditConfig videoEditConfig = getAlbumConfig().getVideoEditConfig();
        if (videoEditConfig != null) {
            toEditVideoPager(videoEditConfig, v.getVideoPath(), false);
        } else if (getAlbumConfig().isNeedVideoCoverImage()) {
            try {
                // Any error from showing the loading view is ignored so the frame fetch still
                // starts.
                showProcessView(false, "", false, false, false, "", null);
            } catch (Exception e) {}
            VideoEditUtil.asynFetchVideoFirstFrameFilePath(v.getVideoPath(), new VideoEditUtil.OnFetchVideoFirstFrameFileCallback() {
                @Override
                public void onComplected(String path) {
                    v.setVideoCoverPath(path);
                    // Goes through the static bridge to reach the private callback method from the
                    // fetch callback.
                    invokeCallbackSelectVideoInfo(PicSelectActivity.this, v);
                }
            });
        } else {
            callbackSelectVideoInfo(v);
        }

    }

    /**
     * The callback log is written only when a callback exists, but the page closes in both cases.
     */
    private void callbackSelectVideoInfo(VideoInfo v) {
        AlbumCallback albumCallback = getAlbumCallback();
        if (albumCallback != null) {
            albumCallback.videoSelected(v);
            itemCallBackLog(false, v.getVideoPath(), "");
        }
        finish();
    }

    /**
     * Fills biztype, source and ext on the edit config from the album config only where they are
     * empty, writing into the config object itself, so values the caller set are kept.
     */
    private void toEditVideoPager(VideoEditConfig videoEditConfig, String videoPath, boolean isFromCapture) {
        if (TextUtils.isEmpty(videoEditConfig.getBiztype())) {
            videoEditConfig.setBiztype(getAlbumConfig().getBuChannel());
        }
        if (TextUtils.isEmpty(videoEditConfig.getSource())) {
            videoEditConfig.setSource(getAlbumConfig().getSource());
        }
        if (TextUtils.isEmpty(videoEditConfig.getExt())) {
            videoEditConfig.setExt(getAlbumConfig().getExt());
        }
        videoEditConfig.setVideoPath(videoPath);
        CTVideoEditStartManager.startVideoEdit(PicSelectActivity.this, videoEditConfig, new VideoEditCallBack() {

            @Override
            public void onVideoEditComplete(VideoRecordOrEditInfo info) {
                invokeVideoRecordOrEditSelectedCallback(PicSelectActivity.this, info);
            }
        });
    }


    /**
     * Only notifies the caller; closing the page is left to whoever called this.
     */
    public void videoSelectedCancel() {
        AlbumCallback cb = getAlbumCallback();
        if (cb != null) {
            cb.videoSelectedCancel();
        }
    }

    /**
     * With a record config this opens the record page and stays open for its result; without one
     * the caller is told to record and the page closes.
     */
    public void videoSelectedRecord() {
        VideoRecordConfig videoRecordConfig = getAlbumConfig().getVideoRecordConfig();
        getAlbumConfig().getVideoEditConfig();
        if (videoRecordConfig != null) {
            // Fills only empty fields, as toEditVideoPager does for the edit config.
            if (TextUtils.isEmpty(videoRecordConfig.getBiztype())) {
                videoRecordConfig.setBiztype(getAlbumConfig().getBuChannel());
            }
            if (TextUtils.isEmpty(videoRecordConfig.getSource())) {
                videoRecordConfig.setSource(getAlbumConfig().getSource());
            }
            CTVideoEditStartManager.startVideoRecord(this, videoRecordConfig, new VideoRecordCallBack() {
                @Override
                public void onVideoRecordComplete(VideoRecordOrEditInfo info) {
                    invokeOnVideoRecordComplete(PicSelectActivity.this, info);
                }
            });
        } else {
            AlbumCallback cb = getAlbumCallback();
            if (cb != null) {
                cb.videoSelectedRecord();
            }
            finish();
        }
    }

    /**
     * Same three routes as videoSelected, applied to a freshly recorded video.
     */
    private void onVideoRecordComplete(final VideoRecordOrEditInfo info) {
        VideoEditConfig videoEditConfig = getAlbumConfig().getVideoEditConfig();
        if (videoEditConfig != null) {
            toEditVideoPager(videoEditConfig, info.getVideoPath(), true);
        } else if (getAlbumConfig().isNeedVideoCoverImage()) {
            try {
                showProcessView(false, "", false, false, false, "", null);
            } catch (Exception e) {}
            VideoEditUtil.asynFetchVideoFirstFrameFilePath(info.getVideoPath(), new VideoEditUtil.OnFetchVideoFirstFrameFileCallback() {
                @Override
                public void onComplected(String path) {
                    info.setVideoCoverPath(path);
                    invokeVideoRecordOrEditSelectedCallback(PicSelectActivity.this, info);
                }
            });
        } else {
            videoRecordOrEditSelectedCallback(info);
        }
    }

    /**
     * Only an AlbumSelectedCallback receives the video; the log needs a non-null info for its
     * path, and the page closes regardless.
     */
    private void videoRecordOrEditSelectedCallback(final VideoRecordOrEditInfo info) {
        AlbumCallback cb = getAlbumCallback();
        if (cb != null && cb instanceof AlbumSelectedCallback) {
            AlbumSelectedCallback albumSelectedCallback = (AlbumSelectedCallback) cb;
            albumSelectedCallback.videoRecordOrEditSelected(info);
        }
        if (info != null) {
            itemCallBackLog(false, info.getVideoPath(), "");
        }
        finish();
    }

    /**
     * Accepts an ImageInfo or an ImagePickerImageInfo; any other type, or one with no usable path,
     * returns with nothing opened and the page left open.
     */
    void cropImageFromAlbum(Object object) {
        if (object == null) return;
        ImagePickerImageInfo finalInfo = new ImagePickerImageInfo();
        String filterPath = "";
        if (object instanceof ImageInfo) {
            ImageInfo albumModelInfo = (ImageInfo) object;
            // An edited image is cropped from its edit path, falling back to the gallery path; the
            // EXIF coordinate is still read from the gallery path.
            filterPath = StringUtil.emptyOrNull(((ImageInfo) object).editPath) ? (albumModelInfo.allPath) : albumModelInfo.editPath;
            finalInfo.originalFileName = albumModelInfo.displayName;
            finalInfo.localIdentifier = albumModelInfo.getLocalIdentifier();
            finalInfo.coordinate = AIbumImageUtils.getCoordinateFromExif(albumModelInfo.allPath);
        }
        if (object instanceof ImagePickerImageInfo) {
            ImagePickerImageInfo imagePickerImageInfo = (ImagePickerImageInfo) object;
            filterPath = StringUtil.emptyOrNull(imagePickerImageInfo.imagePath) ? imagePickerImageInfo.originImagePath : imagePickerImageInfo.imagePath;
            // The incoming object itself becomes the result, so the crop callback overwrites its
            // paths in place.
            finalInfo = imagePickerImageInfo;
        }

        if (TextUtils.isEmpty(filterPath)) {
            return;
        }

        final ImagePickerImageInfo resultInfo = finalInfo;
        ImageEditorManager.getInstance().openCropImage(PicSelectActivity.this, filterPath,
                false, getAlbumConfig(), new IImageEditor.OpenCropImageCallback() {
                    @Override
                    public void onImageEditorCallback(String path) {
                        // An empty crop path counts as a cancel; either way the page closes after
                        // the callback.
                        if (TextUtils.isEmpty(path)) {
                            imageSelectedCancel();
                        } else {
                            resultInfo.originImagePath = path;
                            resultInfo.imagePath = path;
                            onImagePickerSelected(resultInfo);
                        }
                        PicSelectActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Asks an AlbumSelectedCallback to open the caller's own camera, then closes; a plain
     * AlbumCallback is skipped but the page still closes.
     */
    public void imageSelectCustomeCamera() {
        AlbumCallback cb = getAlbumCallback();
        if (cb != null && cb instanceof AlbumSelectedCallback) {
            ((AlbumSelectedCallback) cb).imageSelectedCustomerCamera();
        }
        finish();
    }

    public void logAllSelected(Object selected) {
        // Logging errors are swallowed so a failed log never blocks the selection flow.
        try {
            PicSelectLogUtil.allSelectedCallBackLog(selected, getLogBaseMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, Object> getLogBaseMap() {
        // A new map on each call, so callers can add keys without touching other logs.
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", getAlbumConfig().getBuChannel());
        map.put("source", getAlbumConfig().getSource());
        map.put("ext", getAlbumConfig().getExt());
        map.put("CTUnified", true);
        return map;
    }

    /**
     * Delivers the original and filtered infos but does not close the page.
     */
    public void imageFilterSelected(ImagePickerImageInfo originImageInfo, ImagePickerImageInfo filterImageInfo) {
        AlbumCallback cb = getAlbumCallback();
        if (cb != null) {
            cb.imageFilterSelected(originImageInfo, filterImageInfo);
        }
    }

    /**
     * 相册页选择的图片数据，返回至客户
     */
    private void imageSelectedCallback(ArrayList<ImagePickerImageInfo> list) {
        // Logs before delivering; an AlbumSelectedCallback gets both the plain list call and the
        // wrapped object below.
        itemCallBackLog(list);
        AlbumCallback cb = getAlbumCallback();
        if (cb != null) {
            cb.imageSelected(list);
        }

        // 回调的数据封装成对象传回
        if (cb instanceof AlbumSelectedCallback) {
            ImagePickerCallbackInfo imagePickerCallbackInfo = new ImagePickerCallbackInfo();
            imagePickerCallbackInfo.setImageList(list);
            // The same identity this page listens on for "close" events, so the receiver can
            // address this page later.
            imagePickerCallbackInfo.setPageIdentity(mPageIdentity);

            ((AlbumSelectedCallback) cb).imageSelected(imagePickerCallbackInfo);
        }
    }

    /**
     * Only notifies the caller; closing is left to the method that called this.
     */
    public void imageSelectedCancel() {
        AlbumCallback cb = getAlbumCallback();
        if (cb != null) {
            cb.imageSelectedCancel();
        }
    }

    /**
     * Closes the page after delivery unless the config asks to keep it open.
     */
    public void imageSelectedCallbackAndClose(ArrayList<ImagePickerImageInfo> list) {
        imageSelectedCallback(list);
        if (!getAlbumConfig().isKeepNotClose()) {
            finish();
        }
    }

    /**
     * Writes one callback log per non-null item, using its image path and filter name.
     */
    private void imageListCallBackLog(ArrayList<ImagePickerImageInfo> list) {
        if (list != null) {
            for (ImagePickerImageInfo info : list) {
                if (info != null) {
                    itemCallBackLog(true, info.imagePath, info.filterName);
                }
            }
        }
    }

    private void itemCallBackLog(boolean isImage, String path, String filter) {
        Map<String, Object> map = getLogBaseMap();
        // The media type is the path's file suffix, such as "jpg" for "a.jpg".
        String type = AIbumInfoUtil.getFileSuffix(path);
        map.put("mediaType", type);
        map.put("mode", getMode());
        map.put("filtername", filter);
        UBTLogUtil.logTrace("o_img_callback", map);
    }

    private void itemCallBackLog(ArrayList<ImagePickerImageInfo> list) {
        Map<String, Object> map = getLogBaseMap();
        try {
            // Serialization errors are swallowed so the trace is still sent without imagesInfo.
            map.put("imagesInfo", JSON.toJSONString(list));
        } catch (Exception e) {
        }
        UBTLogUtil.logTrace("o_img_callback", map);
    }

    /**
     * Puts the images into the shared edit config and opens the editor; a missing config or a null
     * or empty list does nothing.
     */
    void openMultipleImagesEditPage(ArrayList<CTMultipleImagesEditImageModel> images) {
        CTMultipleImagesEditConfig multipleImagesEditConfig = getAlbumConfig().getMultipleImagesEditConfig();
        if (multipleImagesEditConfig != null && images != null && images.size() > 0) {
            multipleImagesEditConfig.setImages(images);
            CTMultipleImagesEditManager.setupImagesMultiEdit(PicSelectActivity.this, multipleImagesEditConfig,
                    new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() {
                        @Override
                        public void onResultCallback(CTMultipleImagesEditResult result) {
                            // The editor's result is handed to onImagesMultiEditCallback, which
                            // delivers it and closes the page.
                            super.onResultCallback(result);
                            onImagesMultiEditCallback(result);
                        }
                    });
        }
    }

    /**
     * Turns gallery items into editor models, using the item id as text for the image ID and the
     * edit path before the gallery path, then opens the editor; it does nothing when no config is
     * set or the list is empty.
     */
    void openMultipleImagesEditPage(List<ImageInfo> images) {
        if (getAlbumConfig().getMultipleImagesEditConfig() != null && images != null && images.size() > 0) {
            ArrayList<CTMultipleImagesEditImageModel> imageModels = new ArrayList<>();
            for (ImageInfo model : images) {
                CTMultipleImagesEditImageModel imageModel = new CTMultipleImagesEditImageModel();
                CTImageMetadata imageMetadata = new CTImageMetadata();
                imageMetadata.creationDate = model.createTime;
                imageMetadata.modificationDate = model.modifiedTime;
                imageModel.setImageMetadata(imageMetadata);
                imageModel.setImageID(String.valueOf(model.id));
                imageModel.setImagePath(StringUtil.emptyOrNull(model.editPath) ? (model.allPath) : model.editPath);
                imageModel.setOriginalFileName(model.displayName);
                imageModels.add(imageModel);
            }
            openMultipleImagesEditPage(imageModels);
        }
    }

    /**
     * Static bridges let callbacks and package code reach private methods and fields through an
     * activity reference.
     */
    static void invokeVideoRecordOrEditSelectedCallback(final PicSelectActivity activity, final VideoRecordOrEditInfo info) {
        activity.videoRecordOrEditSelectedCallback(info);
    }

    static void invokeCallbackSelectVideoInfo(final PicSelectActivity activity, final VideoInfo videoInfo) {
        activity.callbackSelectVideoInfo(videoInfo);
    }

    static void invokeOnVideoRecordComplete(final PicSelectActivity activity, final VideoRecordOrEditInfo info) {
        activity.onVideoRecordComplete(info);
    }

    /**
     * Returns the newest image fragment, which can be null if the page started in VIDEO mode and
     * never showed the image tab.
     */
    static SelectImageFragment getImageFragment(PicSelectActivity activity) {
        return activity.imageFragment;
    }

    static void setImageFragment(PicSelectActivity activity, SelectImageFragment imageFragment) {
        activity.imageFragment = imageFragment;
    }

    /**
     * Reports whether the image side is the active one, the same flag the back button checks.
     */
    static boolean isImageFragmentActive(PicSelectActivity activity) {
        return activity.isImageFragment;
    }

    static void setImageFragmentActive(PicSelectActivity activity, boolean isImageFragment) {
        activity.isImageFragment = isImageFragment;
    }

    static SelectVideoFragment getVideoFragment(PicSelectActivity activity) {
        return activity.videoFragment;
    }

    static void setVideoFragment(PicSelectActivity activity, SelectVideoFragment videoFragment) {
        activity.videoFragment = videoFragment;
    }

    /**
     * Null until initRegisterCtripEvent has run in onCreate.
     */
    static String getPageIdentity(PicSelectActivity activity) {
        return activity.mPageIdentity;
    }
}
