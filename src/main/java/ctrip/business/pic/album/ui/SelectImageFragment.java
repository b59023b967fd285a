/*
 * Shows a paged grid of device photos for picking, and turns the picks, or a fresh camera shot,
 * into result records handed to PicSelectActivity. Once media permission is granted, pages of
 * ImageInfo are fetched through AlbumManager into the shared images list and pushed to the grid
 * adapter. Scrolling to the end, or a preview asking for more, fetches the next page. Selection
 * state lives in the activity's AlbumConfig.checkedImages, which the grid, title bar, origin-image
 * widget, creation template strip and preview fragment all read and change. Thumbnail, compression
 * and metadata work runs off the main thread and reports back through mHandler, whose messages
 * show or remove the progress view.
 */
package ctrip.business.pic.album.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.camera.CtripCameraActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.ctmediatools.R;
import ctrip.base.ui.imageeditor.filter.STLicenseUtils;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.editor.ImageEditorManager;
import ctrip.base.ui.mediatools.styleimpl.pictitleBar.PicSelectBaseTitleBar;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsAccessibilityUtil;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.base.ui.mediatools.widget.CTMediaPermissionTip;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.core.CreationTemplateConfig;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.album.ui.adapter.ImageGridAdapter;
import ctrip.business.pic.album.ui.creationtemplete.PicSelectCreationTemplateSelectedView;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AIbumInfoUtil;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.business.pic.album.utils.CustomGridLayoutManager;
import ctrip.business.pic.album.utils.ImageGetMetadataUtil;
import ctrip.business.pic.album.widget.PicSelectAddMoreButtonWidget;
import ctrip.business.pic.album.widget.PicSelectEmptyStateWidget;
import ctrip.business.pic.album.widget.PicSelectNextButtonWidget;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.business.plugin.model.ImageEditParams;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Image-mode picker fragment. Its views and the OriginImageHooker are built in initView(View,
 * ViewGroup, Bundle), so callbacks that touch originImageHooker or mTitleBar depend on that method
 * having finished first.
 */
public class SelectImageFragment extends SelectMediaListFragment {
    public static final int REQUEST_FILTER_CAMERA = 9999;
    private static final String TAG = "SelectImageFragment";
    public static final int SPAN_COUNT = 4;
    /**
     * Every page loaded so far for the current album, appended in arrival order; cleared by
     * resetPageIndex whenever the album changes or loading restarts. Grid positions map to indexes
     * here through getRelPositionInPicPreView.
     */
    protected ArrayList<ImageInfo> images = new ArrayList<>();
    /**
     * Number of pages already received; doubles as the next page to request, since postMedia
     * increments it after each page arrives.
     */
    private int PAGE_INDEX = 0;// 分页加载当前页索引
    /**
     * Item count reported by the last postMedia call; loadData compares PAGE_INDEX * PAGE_NUM
     * against it to stop paging.
     */
    protected int COUNT_NUM = 0;// 加载图片的总数
    /**
     * Album whose pages are loaded; 0 is used for the all-photos view by loadPicData, and
     * showPopWindow reloads only when the chosen album's id differs.
     */
    private int albumId = 0;
    private int PAGE_NUM = 50;// 每页加载张数
    /**
     * Last page handed to AlbumManager, or -1 after a reset, so a second scroll-idle event for the
     * same page does not start a duplicate load while the first is pending.
     */
    private int mRequestedPageIndex = -1;
    private int completeCount = 0;
    private PicSelectActivity selectActivity;
    private Fragment mfragment;
    private RecyclerView pic_select_image_recycler;
    private ViewGroup pic_select_image_refresh;
    private ImageGridAdapter gridAdapter;
    private OriginImageHooker.OriginImageParams originImageParams;
    private boolean isMaxConutOne = false;
    private HandlerThread thread;
    private AlbumsPopWindow albumsPopWindow;
    private PicSelectNextButtonWidget mOriginImageNextWidget;
    private String mAlbumDisplayName;
    private PicSelectAddMoreButtonWidget mAddMoreButtonWidget;
    private boolean isHideTakePhoto;
    private boolean mIsSupportCreationTemplate;
    private OriginImageHooker originImageHooker;
    private boolean hasRequestLocationPermissions;
    private CTMediaPermissionTip mMediaPermissionTip;
    private PicSelectEmptyStateWidget mEmptyStateWidget;
    private PicSelectBaseTitleBar mTitleBar;
    /**
     * Refreshed by the scroll listener on every scroll-state change; an idle grid whose last
     * visible position is the adapter's last item triggers the next page.
     */
    private int mLastVisibleItemPosition;
    private PicListSpaceItemDecoration mDecoration;

    // 开始处理消息
    private static final int WHAT_MSG_START = 0;

    // 加载完成消息
    private static final int WHAT_MSG_RESULT = 1;

    // 加载失败消息
    private static final int WHAT_MSG_EXCEPTION = 3;

    // 初始化加载相册列表
    private static final int WHAT_MSG_INIT_PUP = 4;

    //初始化加载视频或者图片
    private static final int WHAT_MSG_INT_LOADING = 5;

    private LinkedList<AlbumInfo> mAlbumInfos;

    private static final String BundleKey_VALUE = "KEY_VALUE";

    private long callTimestamp;
    private boolean hasCallTime;

    private boolean isInitLoading;

    private SelectMediaPermissionsHelper mPermissionsHelper;

    /**
     * Runs on the main looper, so background threads (selectResult, compression) post here to
     * touch views. Any what value not listed, including the -1 sent throughout this class, lands
     * in default and removes the progress view.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_MSG_START:
                    if (getActivity() != null) {
                        showProcessView(false, "", false, false, false, "", null);
                    }
                    break;

                case WHAT_MSG_RESULT:
                    removeProcessView();
                    ArrayList<ImagePickerImageInfo> clientImageInfos = new ArrayList<>();
                    // The list is built by selectResult on the worker thread and sent as msg.obj;
                    // the empty list created just above is always replaced by it.
                    clientImageInfos = (ArrayList<ImagePickerImageInfo>) msg.obj;
                    selectActivity.imageSelectedCallbackAndClose(clientImageInfos);
                    break;

                case WHAT_MSG_EXCEPTION:
                    removeProcessView();
                    break;
                // Sent by preloadAlbumList's callback so that the popup is filled on the main
                // thread; until it runs, albumsPopWindow.isInit() keeps showPopWindow from
                // opening.
                case WHAT_MSG_INIT_PUP:
                    if (albumsPopWindow != null && mAlbumInfos != null) {
                        albumsPopWindow.init(mAlbumInfos);
                    }
                    break;
                // Posted with zero delay when permission is granted; postMedia removes any
                // still-queued copy, so a first page that arrives before dispatch never shows this
                // loading view.
                case WHAT_MSG_INT_LOADING:
                    showProcessView(true, "", true, true, true, "", null);
                    break;
                default:
                    removeProcessView();
                    break;

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Paging trigger for the grid. It asks for the page numbered PAGE_INDEX, and loadData itself
     * rejects the request when every item is loaded or that page is already pending.
     */
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            LogUtil.e("SelectImageFragment", "请求获取更多数据 mLastVisibleItemPosition==" + mLastVisibleItemPosition);
            LogUtil.e("SelectImageFragment", "请求获取更多数据 gridAdapter==" + gridAdapter);
            if (gridAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE &&
                    mLastVisibleItemPosition + 1 == gridAdapter.getItemCount()) {
                LogUtil.e("SelectImageFragment", "请求获取更多数据");
                loadData(PAGE_INDEX, null);
            }
        }
    };

    /**
     * Builds the title bar, grid, empty state and next-button widgets. It runs inside the
     * lifecycle initView after isHideTakePhoto and mPermissionsHelper are set, and before
     * originImageHooker exists.
     */
    private void initView(View view) {
        ((FrameLayout) view.findViewById(R.id.pic_select_titlebar_container)).
                addView(mTitleBar = PicSelectBaseTitleBar.
                        createTitleBar(view.getContext(), mTitleBarInfoChannel), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleBar.setAlbumName(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAllPicData()));
        mMediaPermissionTip = view.findViewById(R.id.pic_select_image_permissionTip);
        mAddMoreButtonWidget = view.findViewById(R.id.pic_select_add_more_widget);
        selectActivity = (PicSelectActivity) getActivity();
        // The back button shows only in IMG view mode; other modes are expected to host this
        // fragment beside other content.
        mTitleBar.setBackBtnShowing(getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.IMG);

        mOriginImageNextWidget= view.findViewById(R.id.pic_select_origin_image_next_widget);
        mOriginImageNextWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNextAction();
            }
        });

        mIsSupportCreationTemplate = initCreationTemplateSelectedViewConfig(
                getAlbumConfig().getAlbumTheme(), getAlbumConfig().getCreationTemplateConfig());

        albumsPopWindow = view.findViewById(R.id.pic_album_popView);
        albumsPopWindow.setVisibility(View.GONE);
        // The title-bar next button is hidden when single-select preview, the creation template
        // strip or the origin-image action is in use; in the last two cases the template view or
        // mOriginImageNextWidget drive clickNextAction instead.
        mTitleBar.setNextShowing(!getAlbumConfig().isAllowSingleSelectAndPreview() && !mIsSupportCreationTemplate && !getAlbumConfig().isShowOriginImageAction());
        pic_select_image_refresh = view.findViewById(R.id.pic_select_image_refresh);
        pic_select_image_recycler = view.findViewById(R.id.pic_select_image_recycler);
        // Stays invisible until permission is known: onMediaPermissionResult shows or hides it,
        // and postMedia forces it visible once data arrives.
        pic_select_image_recycler.setVisibility(View.INVISIBLE);
        gridAdapter = new ImageGridAdapter(selectActivity, getAlbumConfig());
        // A null animator keeps notifyItemChanged calls from selection toggles from cross-fading
        // cells; fixed size and a 20-item view cache cut rebinding while scrolling the grid.
        pic_select_image_recycler.setItemAnimator(null);
        pic_select_image_recycler.setHasFixedSize(true);
        pic_select_image_recycler.setItemViewCacheSize(20);
        pic_select_image_recycler.setDrawingCacheEnabled(true);
        pic_select_image_recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        GridLayoutManager mGridLayoutManager = new CustomGridLayoutManager(selectActivity, SPAN_COUNT, LinearLayoutManager.VERTICAL, false);
        pic_select_image_recycler.setLayoutManager(mGridLayoutManager);
        pic_select_image_recycler.setAdapter(gridAdapter);
        // The decoration is kept in a field so setListContentMarginBottom can later change the
        // last row's bottom spacing.
        mDecoration = new PicListSpaceItemDecoration(mGridLayoutManager.getSpanCount());
        pic_select_image_recycler.addItemDecoration(mDecoration);
        pic_select_image_recycler.addOnScrollListener(monScrollListener);
        mEmptyStateWidget = view.findViewById(R.id.pic_select_empty_state_widget);
        mEmptyStateWidget.setData(getAlbumConfig().isHideTakePhoto(), new PicSelectEmptyStateWidget.OnEmptyStateWidgetEvent() {
            @Override
            public Map<String, Object> getLogMap() {
                return getLogBaseMap();
            }

            @Override
            public void onTakePhotoBtnClick() {
                startCamera();
            }
        });

        // Preselected images passed in through AlbumConfig enable the next button and show their
        // count right away, e.g. three preselected images show a count of 3 before any tap.
        if (getAlbumConfig().checkedImages.size() > 0) {
            setNextClickable(true);
            setNextText(getAlbumConfig().getNextText(), getAlbumConfig().checkedImages.size());
        } else {
            setNextClickable(false);
            setNextText(getAlbumConfig().getNextText(), 0);
        }

        // Starts the permission flow; its outcome arrives in onMediaPermissionResult, which is
        // where loading actually begins.
        if (null != mPermissionsHelper) {
            mPermissionsHelper.initRequestPermission();
        }

    }

    @Override
    public void onMediaPermissionResult(CTMediaToolsPermissionsUtilV2.PermissionStatus permissionStatus) {
        boolean isHasQueryPermission = CTMediaToolsPermissionsUtilV2.hasQueryPermission(permissionStatus);
        mEmptyStateWidget.setShowStatus(!isHasQueryPermission);
        pic_select_image_recycler.setVisibility(isHasQueryPermission ? View.VISIBLE : View.GONE);

        //true 已选权限 false 未选择权限
        if (isHasQueryPermission) {
            //先显示加载动画
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_INT_LOADING, 0);

            //延时执行initLoadMedia
            pic_select_image_refresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLoadMedia();
                }
            }, 200);

            //有查询权限后再请求定位权限
            requestLocationPermissions();
        }
    }

    /**
     * Begins a fresh load of the all-photos view plus the album list. The isInitLoading flag stays
     * true until the first postMedia, so repeated permission results in between are ignored.
     */
    private void initLoadMedia() {
        if (isInitLoading) {
            return;
        }
        //防止被多次调用。
        isInitLoading = true;
        //重置已加载的分页数据
        resetPageIndex();
        loadPicData(null);
        preloadAlbumList();
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermissions() {
        if (!hasRequestLocationPermissions) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Location is wanted either when the config asks for media location or when a
                    // multi-image edit flow is configured.
                    if (getAlbumConfig().isNeedMediaLocation() || getAlbumConfig().getMultipleImagesEditConfig() != null) {
                        MediaLocationPermissionHelper.requestMediaLocationPermission(SelectImageFragment.this, null);
                    }
                }
            });
        }
        hasRequestLocationPermissions = true;
    }

    /**
     * Wires title bar and grid cell events. Fast repeated taps are filtered by CheckDoubleClick on
     * next, select and camera, but not on opening a preview.
     */
    private void initEvents() {
        mTitleBar.setTitleBarEventListener(new PicSelectBaseTitleBar.TitleBarEventListener() {
            @Override
            public void onBackClick() {
                onBackEvents();
            }

            @Override
            public void onAlbumClick() {
                showPopWindow();
            }

            @Override
            public void onNextClick() {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                clickNextAction();
            }
        });

        gridAdapter.setItemClickListener(new ImageGridAdapter.ItemClickListener() {
            @Override
            public void open(final int position, View view, String pathName) {
                Map<String, Object> logMap = getLogBaseMap();
                logMap.put("mode", "picture");
                CTMediaToolsLogApiProvider.logAction("c_img_click", logMap);
                if (!AIbumInfoUtil.isSupportImg(pathName)) {
                    CTMediaToolsExternalApiProvider.showToast(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUnspportImageData()));
                    return;
                }

                toPicPreViewFragment(getRelPositionInPicPreView(position), view);
            }

            @Override
            public void select(final int position, View view) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                selectPic(position, view);
            }

            @Override
            public void doCamera(int position, View view) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                Map<String, Object> logMap = getLogBaseMap();
                logMap.put("mode", "picture");
                CTMediaToolsLogApiProvider.logAction("c_album_photo", logMap);
                startCamera();
            }
        });
    }

    /**
     * Shared by the title bar, origin-image widget and template strip: with nothing checked it
     * shows a toast, otherwise it hands off to nextStep and logs a trace.
     */
    private void clickNextAction() {
        if (getAlbumConfig().checkedImages.size() <= 0) {
            //至少选择一张图片
            CTMediaToolsExternalApiProvider.showToast(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSelectImageToastData()));
        } else {
            //选择结果确定
            nextStep();
            CTMediaToolsLogApiProvider.logTrace("o_img_icloud", getLogBaseMap());
        }
    }

    /**
     * Logs, once per fragment instance, the seconds between onCreate and the first onResume; e.g.
     * 1500 ms elapsed is logged as 1.5.
     */
    private void callTime() {
        if (hasCallTime) {
            return;
        }
        hasCallTime = true;
        if (callTimestamp > 0) {
            Map<String, Object> customTagsMap = getLogBaseMap();
            customTagsMap.put("mode", "picture");
            float calltime = (System.currentTimeMillis() - callTimestamp) / 1000f;
            CTMediaToolsLogApiProvider.logMetric("o_bbz_imageselected_call_time", calltime, customTagsMap);
        }
    }

    /**
     * Logs a page-view trace; called once from onCreate.
     */
    private void callPV() {
        Map<String, Object> customTagsMap = getLogBaseMap();
        customTagsMap.put("mode", "picture");
        CTMediaToolsLogApiProvider.logTrace("o_bbz_imageselected_call_pv", customTagsMap);
    }

    void uploadImage(final ArrayList<String> paths, String bustype, boolean ispublic, boolean isneedPicInfo) {

    }

    /**
     * 根据选择的结果进行下一步
     */
    private void nextStep() {
        if (selectActivity != null) {
            selectActivity.logAllSelected(getAlbumConfig().checkedImages);
        }
        //纯编辑流程
        if (getAlbumConfig().getMultipleImagesEditConfig() != null) {
            removeProcessView();
            if (selectActivity != null) {
                // The raw List cast passes the checked ImageInfo list to the edit page as is.
                selectActivity.openMultipleImagesEditPage((List) getAlbumConfig().checkedImages);
            }
            return;
        }


        if (getAlbumConfig().isForceUpload() == 1) {
            if (getAlbumConfig().checkedImages != null && getAlbumConfig().checkedImages.size() > 0) {
                // With a cut config and exactly one image, the image goes to cropping instead of
                // any upload.
                if (getAlbumConfig().getCutConfig() != null && getAlbumConfig().checkedImages.size() == 1) {
                    ImageInfo imageInfo = getAlbumConfig().checkedImages.get(0);
                    selectActivity.cropImageFromAlbum(imageInfo);
                } else {
                    ArrayList<String> path = new ArrayList<String>();
                    for (ImageInfo imageInfo : getAlbumConfig().checkedImages) {
                        path.add(imageInfo.allPath);
                    }
                    uploadImage(path, getAlbumConfig().getBuChannel(), getAlbumConfig().isPublic(), getAlbumConfig().isNeedPicInfo());
                }
            } else {
                mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
            }
        } else {
            LogUtil.e("SelectImageFragment", "获取图片==");
            mHandler.sendEmptyMessage(WHAT_MSG_START);
            // A fresh HandlerThread is started per tap; the posted task quits its own looper after
            // selectResult so the thread ends when the work is done.
            thread = new HandlerThread("pic");
            thread.start();
            Handler tempHandler = new Handler(thread.getLooper());
            tempHandler.post(new Runnable() {

                @Override
                public void run() {
                    selectResult();
                    Looper.myLooper().quit();
                }

            });

        }
    }

    int getImageCount() {
        return images.size();
    }


    /**
     * A null display name means the all-photos view, so the fixed label is returned; the value is
     * stamped on each ImageInfo in selectPic and shown by previews.
     */
    String getCurrentSelectedAlbumName() {
        return mAlbumDisplayName == null ? "所有照片" : mAlbumDisplayName;
    }

    /**
     * Runs on the worker thread from nextStep. For each checked image it builds an
     * ImagePickerImageInfo with thumbnail, compressed copy, dates, name, identifier, EXIF
     * coordinate and sizes, then either crops a single image or posts the list to mHandler as
     * WHAT_MSG_RESULT.
     */
    private void selectResult() {
        try {
            ArrayList<ImagePickerImageInfo> clientImageInfos = new ArrayList<>();
            ImagePickerImageInfo clientImageInfo;
            for (ImageInfo info : getAlbumConfig().checkedImages) {
                clientImageInfo = new ImagePickerImageInfo();
                clientImageInfo.selectOriginImage = originImageHooker.isChooseOriginImage();
                // An edited copy, when present, replaces the album file as the source for
                // thumbnail, compression and size.
                clientImageInfo.originImagePath = StringUtil.emptyOrNull(info.editPath) ? info.allPath : info.editPath;
                String fileNmae = AlbumGalleryHelper.getFileName(clientImageInfo.originImagePath);
                // Thumbnail and scaled copies share the source file name in the activity's temp
                // folder, prefixed thumbnail_ and scaled_, e.g. a.jpg gives thumbnail_a.jpg and
                // scaled_a.jpg.
                String thumbnailpath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/thumbnail_" + fileNmae;
                String scaledpath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/scaled_" + fileNmae;
                try {
                    // The im channel uses AIbumImageUtils for its thumbnail; all other channels
                    // use ImagePickerUtil with 100 as the extra argument.
                    if (!StringUtil.emptyOrNull(getAlbumConfig().getBuChannel()) &&
                            getAlbumConfig().getBuChannel().equals("im")) {
                        clientImageInfo.thumbnailPath = AIbumImageUtils.
                                createThumbnail(clientImageInfo.originImagePath, thumbnailpath);
                    } else {
                        clientImageInfo.thumbnailPath = ImagePickerUtil.
                                createThumbnail(clientImageInfo.originImagePath, thumbnailpath, 100);
                    }
                    clientImageInfo.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(clientImageInfo.originImagePath,
                            scaledpath, getAlbumConfig().getMaxReturnImageFileSize());

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                clientImageInfo.creationDate = info.dateTakenTime;
                clientImageInfo.modificationDate = info.modifiedTime;
                clientImageInfo.originalFileName = info.displayName;
                clientImageInfo.localIdentifier = info.getLocalIdentifier();
                // Coordinates are read from the album file itself, not from any edited copy.
                clientImageInfo.coordinate = AIbumImageUtils.
                        getCoordinateFromExif(info.allPath);


                //获取图片的宽高
                ImageGetMetadataUtil.ImageData originImageMetaData = ImageGetMetadataUtil.getImageMetadata(clientImageInfo.originImagePath);
                if (null != originImageMetaData) {
                    clientImageInfo.originalWidth = originImageMetaData.width;
                    clientImageInfo.originalHeight = originImageMetaData.height;
                }

                // Width and height come from the returned, possibly compressed, file, while
                // originalWidth and originalHeight above describe the source file.
                ImageGetMetadataUtil.ImageData imageMetaData = ImageGetMetadataUtil.getImageMetadata(clientImageInfo.imagePath);
                if (null != imageMetaData) {
                    clientImageInfo.width = imageMetaData.width;
                    clientImageInfo.height = imageMetaData.height;
                }
                clientImageInfos.add(clientImageInfo);
            }

            LogUtil.e("SelectImageFragment", "获取图片==" + "获取缩略图完成" + clientImageInfos.size());
            if (getAlbumConfig().getCutConfig() != null && clientImageInfos.size() == 1) {
                // The -1 message hits the handler's default case and removes the progress view
                // before cropping takes over.
                mHandler.sendEmptyMessage(-1);
                if (clientImageInfos.size() > 0) {
                    ImagePickerImageInfo imagePickerImageInfo = clientImageInfos.get(0);
                    selectActivity.cropImageFromAlbum(imagePickerImageInfo);
                }
            } else {
                LogUtil.e("SelectImageFragment", "获取图片==" + "回调" + clientImageInfos.size());
                Message message = new Message();
                message.what = WHAT_MSG_RESULT;
                message.obj = clientImageInfos;
                mHandler.sendMessage(message);
            }

        } catch (Throwable e) {
            LogUtil.e("SelectImageFragment", "获取图片==" + "获取缩略图完成");
            LogUtil.e(TAG, "获取图片==" + "获取缩略图完成" + e);
            e.printStackTrace();
            mHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
            try {
                thread.quit();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 清空加载过的数据
     */
    private void resetPageIndex() {
        // Restores the start state expected by loadData: page 0, count 0 and no pending page, so
        // the next request always goes through.
        PAGE_INDEX = 0;
        COUNT_NUM = 0;
        mRequestedPageIndex = -1;
        images.clear();
    }

    /**
     * Switches the grid to the given album, or to all photos for null, discarding loaded pages and
     * requesting page 0.
     */
    private void loadPicData(AlbumInfo albumInfo) {
        resetPageIndex();
        if (albumInfo == null) {//加载所有图片
            albumId = 0;
            mAlbumDisplayName = null;
        } else {//加载相应专辑图片
            albumId = albumInfo.id;
            mAlbumDisplayName = albumInfo.displayName;
            LogUtil.e(TAG, "Album getDisplayName " + mAlbumDisplayName);
        }
        loadData(PAGE_INDEX, null);//加载图片
    }

    private void preloadAlbumList() {
        // The album list is fetched separately from the images; the popup can only open after this
        // callback has posted WHAT_MSG_INIT_PUP.
        AlbumManager.getInstance().loadAlbum(getAlbumConfig(), selectActivity, false, new IAlbumTaskCallback() {
            @Override
            public void postAlbumList(@Nullable LinkedList<AlbumInfo> albumInfos) {
                LogUtil.e("SelectImageFragment", "loadData page==" + albumInfos.size());
                mAlbumInfos = albumInfos;
                mHandler.sendEmptyMessage(WHAT_MSG_INIT_PUP);
            }
        });
    }

    /**
     * Toggles the album popup. While open, the grid container is hidden from accessibility so
     * screen readers stay in the popup; each close path restores it and resets the title arrow.
     */
    private void showPopWindow() {
        long time = System.currentTimeMillis();
        if (!albumsPopWindow.isInit()) {
            return;
        }
        if (albumsPopWindow.getVisibility() == View.VISIBLE) {
            mTitleBar.setAlbumArrowStatus(false);
            albumsPopWindow.setVisibility(View.GONE);
            pic_select_image_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            return;
        }
        albumsPopWindow.setVisibility(View.VISIBLE);
        pic_select_image_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mTitleBar.setAlbumArrowStatus(true);
        //设置
        albumsPopWindow.setOnItemSelectedListener(new AlbumsPopWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int position) {
                if (mAlbumInfos != null && mAlbumInfos.size() > position) {
                    final AlbumInfo albumInfo = mAlbumInfos.get(position);
                    mTitleBar.setAlbumArrowStatus(false);
                    pic_select_image_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    mTitleBar.setAlbumName(albumInfo.displayName);
                    if (albumId != albumInfo.id) {
                        loadPicData(albumInfo);
                    }
                }

            }

            @Override
            public void onNothingSelected() {
                mTitleBar.setAlbumArrowStatus(false);
                albumsPopWindow.setVisibility(View.GONE);
                pic_select_image_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        });
        // The measured time covers only this method's own work up to here, logged as loadingtime
        // with the album-change action.
        long loadingTime = System.currentTimeMillis() - time;
        Map<String, Object> customTagsMap = getLogBaseMap();
        customTagsMap.put("mode", "picture");
        customTagsMap.put("loadingtime", loadingTime);
        CTMediaToolsLogApiProvider.logAction("c_album_change", customTagsMap);

    }

    /**
     * Toggles one grid cell's selection. The ImageInfo is first stamped with its grid position,
     * list index and album name, so later refreshes can find the cell through info.position.
     */
    private void selectPic(final int position, View view) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }

        // Grid and list indexes differ by one when the camera cell is shown, e.g. grid position 3
        // is images index 2.
        int realPos = getRelPositionInPicPreView(position);

        LogUtil.e("SelectImageFragment", "selectPic position==" + position);
        LogUtil.e("SelectImageFragment", "selectPic realPos==" + realPos);

        ImageInfo imageInfo = images.get(realPos);
        imageInfo.position = position;
        imageInfo.index = realPos;
        imageInfo.album = getCurrentSelectedAlbumName();
        String pathName = imageInfo.allPath;

        if (realPos < images.size()
                && !AIbumInfoUtil.isSupportImg(pathName)) {
            CTMediaToolsExternalApiProvider.showToast(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUnspportImageData()));
            return;
        }
        // Removing refreshes just this cell; adding is refused with the max-count toast once
        // checkedImages already holds getMaxCount() items.
        if (getAlbumConfig().hasContains(imageInfo)) {
            getAlbumConfig().removeImage(imageInfo);
            gridAdapter.notifyItemChanged(position);
            CTMediaToolsAccessibilityUtil.
                    announceForAccessibility(view, MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUnSelectedTextData()));
        } else if (!getAlbumConfig().hasContains(imageInfo)) {
            if (getAlbumConfig().checkedImages.size() >= getAlbumConfig().getMaxCount()) {
                CTMediaToolsExternalApiProvider.showToast(getMaxTip());
                return;
            } else {
                getAlbumConfig().checkedImages.add(imageInfo);
                getAlbumConfig().getSelectorNumber(imageInfo);
                CTMediaToolsAccessibilityUtil.
                        announceForAccessibility(view, MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSelectedTextData()));
                Map<String, Object> logMap = getLogBaseMap();
                logMap.put("mode", "picture");
                CTMediaToolsLogApiProvider.logTrace("c_album_choose", logMap);

            }
        }
        reFreshSelectData(getAlbumConfig().checkedImages);
    }

    /**
     * Fills the localized limit text with the max count, e.g. a max of 9 puts 9 into the format
     * string.
     */
    public String getMaxTip() {
        String hasText = MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSpportMaxNumData());
        return String.format(hasText, getAlbumConfig().getMaxCount());
    }

    /**
     * Syncs every view that depends on the selection: origin-image count, next buttons, grid cells
     * and the template strip.
     */
    public void reFreshSelectData(ArrayList<ImageInfo> checkedImages) {
        //刷新选择器数量
        originImageHooker.notifySelectCountChange(checkedImages == null ? 0 : checkedImages.size());

        if (getAlbumConfig().checkedImages.size() > 0) {
            setNextClickable(true);
            setNextText(getAlbumConfig().getNextText(), getAlbumConfig().checkedImages.size());
        } else {
            setNextClickable(false);
            setNextText(getAlbumConfig().getNextText(), 0);
        }
        // With a max of 9, counts 0 to 7 redraw only checked cells, while 8 and 9 redraw every
        // visible cell; with a max of 1 the whole visible range is always redrawn because 0 is not
        // less than 0.
        if (getAlbumConfig().checkedImages.size() < getAlbumConfig().getMaxCount() - 1) {
            //未接近最大数量时，只刷新已选中的Item
            if (checkedImages != null) {
                for (ImageInfo info : checkedImages) {
                    LogUtil.e("SelectImageFragment", "imageInfo.position=reFreshSelectData=" + info.position);
                    LogUtil.e("SelectImageFragment", "imageInfo.position=reFreshSelectData getAlbumConfig().getSelectorNumber(info)=" + getAlbumConfig().getSelectorNumber(info));
                    // A position of -1 means the image is not placed in the grid, so there is no
                    // cell to notify.
                    if (info.position != -1) {
                        gridAdapter.notifyItemChanged(info.position);
                    }

                }
            }
        } else {
            //第一次选到MaxCount或者从MaxCount选择到MaxCount-1,Refresh所有Selection UI
            refreshSelection();
        }
        refreshTemplateSelectedView(checkedImages);
    }

    /**
     * Re-binds every visible cell; both ends are -1 when nothing is laid out, and then nothing is
     * done.
     */
    public void refreshSelection() {
        GridLayoutManager layoutManager = (GridLayoutManager) pic_select_image_recycler.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem == -1 || lastVisibleItem == -1) {
            return;
        }
        for (int position = firstVisibleItem; position <= lastVisibleItem; position++) {
            gridAdapter.notifyItemChanged(position);
        }
    }

    /***刷新创作模板的组图选择器*/
    public void refreshTemplateSelectedView(ArrayList<ImageInfo> checkedImages) {
        if (!mIsSupportCreationTemplate) {
            return;
        }

        PicSelectCreationTemplateSelectedView creationTemplateSelectedView = getCreationTemplateSelectedView();
        if (creationTemplateSelectedView == null) {
            return;
        }
        creationTemplateSelectedView.refreshDataList(checkedImages);
    }

    /**
     * Keeps the title-bar next button and the origin-image next widget in step, since either one
     * may be the visible next action.
     */
    private void setNextClickable(boolean clickable) {
        mTitleBar.setNextClickable(clickable);
        mOriginImageNextWidget.setWidgetClickable(getAlbumConfig().getAlbumTheme(), clickable);
    }

    private void setNextText(String text, int count) {
        mTitleBar.setNextText(text, count);
        mOriginImageNextWidget.setShowText(text, count);
    }

    /**
     * Requests camera permissions with this fragment as host, then re-checks them itself instead
     * of reading the result array. Any denial or error only removes the progress view.
     */
    public void startCamera() {
        String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenCameraPermissions();
        CTPermissionHelper.requestPermissionsByFragment(mfragment, permissions, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                    startCameraAction();
                } else {
                    mHandler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onPermissionsError(String errorMsg, final String[] noGrantedPermission, CTPermissionHelper.PermissionResult[] permissionResults) {
                LogUtil.e("SelectImageFragment", "requestPermissionsByFragment error. " + errorMsg);
                mHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Chooses a camera in priority order: the activity's custom camera, the mask camera when a
     * mask image URL is set, the system camera, and finally the filter camera.
     */
    private void startCameraAction() {
        if (getAlbumConfig().getImageSelectUsingCustomerCamera()) {
            selectActivity.imageSelectCustomeCamera();
            return;
        }

        if (!StringUtil.emptyOrNull(getAlbumConfig().getMaskImageUrl())) {
            Intent intent = new Intent(getActivity(), CtripCameraActivity.class);
            intent.putExtra("portrait_url", getAlbumConfig().getMaskImageUrl());
            // The result comes back in onActivityResult under request code 1111.
            startActivityForResult(intent, 1111);
            return;
        }

        try {
            // The system camera is used when there is no filter config, when the filter config
            // asks for the system camera, or when STLicenseUtils reports that the filter camera is
            // off.
            if ((getAlbumConfig().getFilterConfig() == null || getAlbumConfig().getFilterConfig().isSystemCamera()) || !STLicenseUtils.getIsUseFilterCameraFromMCD()) {
                AlbumFilterConfig filterConfig = new AlbumFilterConfig();
                filterConfig.setLogMap(getLogBaseMap());
                filterConfig.setSystemCamera(true);
                CameraStartManager.start(this, filterConfig, new CameraFilterCallback() {
                    @Override
                    public void onResult(TakePhotoResultInfo info) {
                        super.onResult(info);
                        cameraCallBack(info, false);
                    }
                });
                logSystemCameraPageCode();
            } else {
                // Empty biz type, source and ext on the filter config are filled from the album
                // config; values already set are left untouched.
                if (TextUtils.isEmpty(getAlbumConfig().getFilterConfig().getBizType())) {
                    getAlbumConfig().getFilterConfig().setBizType(getAlbumConfig().getBuChannel());
                }
                if (TextUtils.isEmpty(getAlbumConfig().getFilterConfig().getSource())) {
                    getAlbumConfig().getFilterConfig().setSource(getAlbumConfig().getSource());
                }
                if (TextUtils.isEmpty(getAlbumConfig().getFilterConfig().getExt())) {
                    getAlbumConfig().getFilterConfig().setExt(getAlbumConfig().getExt());
                }
                getAlbumConfig().getFilterConfig().setLogMap(getLogBaseMap());
                CameraStartManager.start(this, getAlbumConfig().getFilterConfig(), new CameraFilterCallback() {
                    @Override
                    public void onResult(TakePhotoResultInfo info) {
                        cameraCallBack(info, true);
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            CTMediaToolsExternalApiProvider.showToast(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getCameraLaunchFailData()));
        }
    }

    private void logSystemCameraPageCode() {
        Map<String, Object> logMap = getLogBaseMap();
        logMap.put("type", "system");
        CTMediaToolsLogApiProvider.logPageView("widget_img_take", logMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Fragment onActivityResult", "resultCode==" + resultCode);
        LogUtil.e("Fragment onActivityResult", "requestCode==" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.e("Fragment onActivityResult", "RESULT_OK==");
            if (requestCode == 1111) {
                //带遮罩图的相机拍照结果
                String imagePath = data.getStringExtra("image-path");
                if (!StringUtil.emptyOrNull(imagePath)) {
                    long currentTime = System.currentTimeMillis();
                    TakePhotoResultInfo info = new TakePhotoResultInfo();
                    info.setCameraImagePath(imagePath);
                    info.setOriginalImagePath(imagePath);
                    info.setCreationDate(currentTime);
                    info.setModificationDate(currentTime);
                    info.setOriginalFileName(AIbumImageUtils.getOriginalFileNameFromPath(imagePath));
                    info.setCoordinate(AIbumImageUtils.getCurrentLocationCoordinateInfo());
                    selectActivity.onNoFilterCameraCallbackAndClose(info);
                } else {
                    selectActivity.imageSelectedCancel();
                    selectActivity.finish();
                }
            } else if (requestCode == 272) {
                boolean isReCamera = data.getBooleanExtra("isReCamera", false);
                boolean isNext = data.getBooleanExtra("isNext", false);
                boolean isEdit = data.getBooleanExtra("isEdit", false);
                TakePhotoResultInfo info = (TakePhotoResultInfo) data.getSerializableExtra("Take_PhotoResultInfo_key");
                if (isReCamera) {
                    startCamera();
                } else if (isNext) {
                    if (info == null) {
                        selectActivity.imageSelectedCancel();
                        selectActivity.finish();
                    } else {
                        selectActivity.onNoFilterCameraCallbackAndClose(info);
                    }
                } else if (isEdit) {
                    editImageFromCamera(info);
                }
            }

        } else {
            LogUtil.e("Fragment onActivityResult", "RESULT_CANCELED==");
            selectActivity.imageSelectedCancel();
            selectActivity.finish();
        }
    }


    /**
     * Routes a camera photo in order: multi-image edit handling, a filter-name result, cropping,
     * the editor, the filter preview page, or background compression. A null info or empty camera
     * path only removes the progress view.
     */
    public void cameraCallBack(TakePhotoResultInfo info, boolean isFilterCamera) {
        mHandler.sendEmptyMessage(-1);
        if (info != null && !TextUtils.isEmpty(info.getCameraImagePath())) {
            if (selectActivity.filterCameraForImagesEdit(info)) {
                selectActivity.logAllSelected(info);
                return;
            }
            if (!TextUtils.isEmpty(info.getFilterName())) {
                selectActivity.onImageFilterSelected(info);
                selectActivity.finish();
            } else if (getAlbumConfig().getCutConfig() != null) {
                cropImageFromCamera(info);
            } else {
                // inFilterCamera is true only for the filter camera when a take-photo preview
                // config exists; in that case the preview page is preferred over the editor.
                boolean inFilterCamera = getAlbumConfig().getImageTakePreConfig() != null && isFilterCamera;
                if (getAlbumConfig().isCanEditImage() && !inFilterCamera) {
                    editImageFromCamera(info);
                } else {
                    if (inFilterCamera) {
                        gotoTakePhotoPreview(info);
                    } else {
                        mHandler.sendEmptyMessage(WHAT_MSG_START);
                        // Compression and thumbnail work run on a background thread; the progress
                        // view shown just before is removed on the main thread when the callback
                        // fires.
                        ThreadUtils.runOnBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                compressCameraImageAndCallback(info);
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * The progress view is removed before leaving for the preview page, whose outcome returns
     * through onActivityResult.
     */
    private void gotoTakePhotoPreview(TakePhotoResultInfo info) {
        mHandler.sendEmptyMessage(-1);
        TakePhotoPreviewManager.toTakePhotoPreviewWithRequestCode(this, getAlbumConfig().getFilterConfig(), info, getAlbumConfig().isCanEditImage());
    }

    /**
     * Runs on a background thread. Builds a single camera result record; with isForceUpload() 0 it
     * adds thumbnail, compressed copy and sizes and returns it on the UI thread, with 1 it
     * compresses and passes the path to uploadImage.
     */
    private void compressCameraImageAndCallback(final TakePhotoResultInfo info) {
        selectActivity.logAllSelected(info);
        final ArrayList<ImagePickerImageInfo> resultlist = new ArrayList<>();
        final ImagePickerImageInfo imagePickerImageInfo = new ImagePickerImageInfo();
        imagePickerImageInfo.isFromCamera = true;
        // The original image path falls back to the camera path when no separate original was
        // recorded.
        imagePickerImageInfo.originImagePath = TextUtils.isEmpty(info.getOriginalImagePath()) ? info.getCameraImagePath() : info.getOriginalImagePath();
        imagePickerImageInfo.imagePath = info.getCameraImagePath();
        imagePickerImageInfo.selectOriginImage = originImageHooker.isChooseOriginImage();
        imagePickerImageInfo.originalFileName = info.getOriginalFileName();
        imagePickerImageInfo.coordinate = info.getCoordinate();
        imagePickerImageInfo.creationDate = info.getCreationDate();
        imagePickerImageInfo.modificationDate = info.getModificationDate();
        String fileNmae = AlbumGalleryHelper.getFileName(imagePickerImageInfo.originImagePath);
        String thumbnailpath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + File.separator + "thumbnail_" + fileNmae;
        String scaledpath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + File.separator + "scaled_" + fileNmae;
        if (getAlbumConfig().isForceUpload() == 0) {
            try {
                imagePickerImageInfo.thumbnailPath = ImagePickerUtil.
                        createThumbnail(imagePickerImageInfo.originImagePath, thumbnailpath, 100);
                imagePickerImageInfo.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(imagePickerImageInfo.originImagePath,
                        scaledpath, getAlbumConfig().getMaxReturnImageFileSize());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ImageGetMetadataUtil.ImageData imageMetaData = ImageGetMetadataUtil.getImageMetadata(imagePickerImageInfo.originImagePath);
            if (imageMetaData != null) {
                imagePickerImageInfo.originalWidth = imageMetaData.width;
                imagePickerImageInfo.originalHeight = imageMetaData.height;
            }

            ImageGetMetadataUtil.ImageData imageMetaData2 = ImageGetMetadataUtil.getImageMetadata(imagePickerImageInfo.imagePath);
            if (null != imageMetaData2) {
                imagePickerImageInfo.width = imageMetaData2.width;
                imagePickerImageInfo.height = imageMetaData2.height;
            }
            resultlist.add(imagePickerImageInfo);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(-1);
                    selectActivity.imageSelectedCallbackAndClose(resultlist);
                }
            });
        } else if (getAlbumConfig().isForceUpload() == 1) {
            try {
                imagePickerImageInfo.thumbnailPath = ImagePickerUtil.
                        createThumbnail(imagePickerImageInfo.originImagePath, thumbnailpath, 100);
                imagePickerImageInfo.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(imagePickerImageInfo.originImagePath,
                        scaledpath, getAlbumConfig().getMaxReturnImageFileSize());
                imagePickerImageInfo.isFromCamera = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            resultlist.add(imagePickerImageInfo);
            mHandler.sendEmptyMessage(-1);
            ArrayList<String> path = new ArrayList<>();
            path.add(imagePickerImageInfo.imagePath);
            uploadImage(path, getAlbumConfig().getBuChannel(), getAlbumConfig().isPublic(), getAlbumConfig().isNeedPicInfo());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridAdapter != null) {
            gridAdapter.resetItemHeight();
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBack() {
        LogUtil.e("PicSelectActivity", "onBack==SelectImageFragment");
        onBackEvents();
        return true;
    }

    private void onBackEvents() {
        // The confirm dialog shows only outside the international SDK, in creation template mode,
        // and with at least one checked image; otherwise the back action is logged, the selection
        // cancelled and the activity finished.
        boolean multipleMode = !CTMediaToolsExternalApiProvider.isInternationalSDK() && mIsSupportCreationTemplate && getAlbumConfig().checkedImages.size() > 0;
        if (multipleMode) {
            showCreationTemplateBackDialog();
            return;
        } else {
            Map<String, Object> logMap = getLogBaseMap();
            logMap.put("mode", "picture");
            CTMediaToolsLogApiProvider.logAction("c_album_back", logMap);
        }
        selectActivity.imageSelectedCancel();
        finishCurrentActivity();
    }

    /**
     * While attached, returns the activity's shared config; detached, a new empty AlbumConfig is
     * returned so callers don't get null, and any change made to it is not kept.
     */
    public AlbumConfig getAlbumConfig() {
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getAlbumConfig();
        } else {
            return new AlbumConfig();
        }
    }

    public PicSelectCreationTemplateSelectedView getCreationTemplateSelectedView() {
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getCreationTemplateSelectedView();
        } else {
            return null;
        }
    }

    /**
     * Base log tags from the activity, or an empty map while detached; callers add their own keys
     * to the returned map.
     */
    @Override
    public Map<String, Object> getLogBaseMap() {
        if (getActivity() != null) {
            return ((PicSelectActivity) getActivity()).getLogBaseMap();
        } else {
            return new HashMap<>();
        }
    }

    public void clearCompleteCount() {
        completeCount = 0;
    }

    /**
     * 加载更多时的回调，
     */
    public interface LoadMoreCallback {
        void onResult();
    }

    /**
     * Requests one page for albumId unless paging is done or the same page is already pending.
     * After 120 items: PAGE_INDEX 1 gives 50, 2 gives 100, both not above 120, so they load; 3
     * gives 150 and stops.
     */
    private void loadData(int page, final LoadMoreCallback loadMoreCallback) {
        LogUtil.e("SelectImageFragment", "loadData page==" + page);
        if (PAGE_INDEX * PAGE_NUM > COUNT_NUM) { // 判断是否图片已经加载完毕
            return;
        }
        if (page == mRequestedPageIndex) {
            return;
        }
        mRequestedPageIndex = page;
        final long tiem = System.currentTimeMillis();
        AlbumManager.getInstance().loadMedia(getAlbumConfig(), selectActivity, page, albumId, new IImageTaskCallback() {
            @Override
            public boolean needFilter(String path) {
                return false;
            }

            @Override
            public void postMedia(@Nullable ArrayList<ImageInfo> imageInfos, int count) {
                LogUtil.e("SelectImageFragment", "postMedia list.medias==" + imageInfos.size());
                LogUtil.e("SelectImageFragment", "postMedia count==" + count + ",PAGE_INDEX=" + PAGE_INDEX);
                //记录加载耗时日志
                if (PAGE_INDEX == 0) {
                    double callSpeedSec = (System.currentTimeMillis() - tiem) / 1000.0;
                    if (selectActivity != null) {
                        selectActivity.logCall(callSpeedSec, count);
                    }
                }

                // Clearing the flag lets a later permission result start a fresh initial load.
                isInitLoading = false;
                mHandler.removeMessages(WHAT_MSG_INT_LOADING);

                COUNT_NUM = count;
                PAGE_INDEX++;
                images.addAll(imageInfos);
                // An open preview fragment is told to re-read images so it can show the newly
                // loaded page.
                refreshPreviewmages();
                gridAdapter.notifyData(images);

                pic_select_image_recycler.setVisibility(View.VISIBLE);

                if (loadMoreCallback != null) {
                    loadMoreCallback.onResult();
                }
                mHandler.sendEmptyMessageDelayed(-1, 0);
            }
        });
    }

    private void refreshPreviewmages() {
        PicPreViewFragment picPreViewFragment = getPreviewFragment();
        if (picPreViewFragment != null) {
            picPreViewFragment.refreshImages();
        }
    }

    /**
     * Finds the preview by its fixed tag; returns null when the activity is gone or no such
     * fragment is attached.
     */
    private PicPreViewFragment getPreviewFragment() {
        if (selectActivity != null && getActivity() != null && selectActivity.getSupportFragmentManager() != null) {
            Fragment f = selectActivity.getSupportFragmentManager().
                    findFragmentByTag("PicPreViewFragment");
            if (f != null && f instanceof PicPreViewFragment) {
                return (PicPreViewFragment) f;
            }
        }
        return null;
    }


    /**
     * Builds a preview fragment holding the current origin-image choice under origin_image_state,
     * and feeds changes made inside the preview back into originImageHooker.
     */
    public PicPreViewFragment getPicPreViewFragment(PicPreViewListener picPreViewListener) {
        PicPreViewFragment picPreViewFragment = new PicPreViewFragment();
        Bundle args = picPreViewFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        //传递最新的原图选择状态
        boolean isOriginImageSelected = originImageHooker.isChooseOriginImage();
        args.putBoolean("origin_image_state", isOriginImageSelected);
        picPreViewFragment.setArguments(args);
        picPreViewFragment.setOnOriginCheckedStateChangedListener(new PicPreViewFragment.OnOriginCheckedStateChangedListener() {
            @Override
            public void onOriginStateChanged(boolean isChecked) {
                originImageHooker.setOriginSelected(isChecked);
            }
        });
        picPreViewFragment.setPicPreViewListener(picPreViewListener);
        return picPreViewFragment;
    }

    /**
     * Preview of only the checked images, from a copy taken now, so later selection changes do not
     * alter the list being paged.
     */
    public PicPreViewFragment getPicPreViewFragmentForSelectImage() {
        final ArrayList<ImageInfo> _checkedImage = new ArrayList<>();
        if (getAlbumConfig().checkedImages != null) {
            _checkedImage.addAll(getAlbumConfig().checkedImages);
        }
        return getPicPreViewFragment(new PicPreViewListener() {

            @Override
            public void onDismiss() {
                onSelfHiddenChanged(false);
            }

            @Override
            public void onShowing() {
                onSelfHiddenChanged(true);
            }

            // The count reported to this preview is fixed at 1, and getImagePosition below starts
            // it at index 0.
            @Override
            public int getImageCount() {
                return 1;
            }

            @Override
            public String getAlbumName() {
                return getCurrentSelectedAlbumName();
            }

            @Override
            public void reloadListItemImage(int i) {
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "reloadListItemImage==" + i);
                    int realCurrentItem = getRelPositionInPicPreView(i);
                    if (realCurrentItem < _checkedImage.size()) {
                        ImageInfo imageInfo = _checkedImage.get(realCurrentItem);
                        gridAdapter.notifyItemChanged(i);
                    }
                }

            }

            @Override
            public int getImagePosition() {
                return 0;
            }

            @Override
            public View getSelectView() {
                return null;
            }

            @Override
            public ArrayList<ImageInfo> getImages() {
                return _checkedImage;
            }

            @Override
            public boolean isSupportCreationTemplate() {
                return mIsSupportCreationTemplate;
            }

            @Override
            public void onLoadMore() {
                loadData(PAGE_INDEX, new LoadMoreCallback() {
                    @Override
                    public void onResult() {

                    }
                });
            }

            @Override
            public void itemClick(final int position) {
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "itemClick==" + position);

                    // Finds the snapshot entry whose stored grid position matches, then redraws
                    // that cell and all selection views; no match changes nothing.
                    int currentIndex = -1;
                    for (int i = 0; i < _checkedImage.size(); i++) {
                        if (_checkedImage.get(i).position == position) {
                            currentIndex = i;
                            break;
                        }
                    }
                    if (currentIndex > -1 && currentIndex < _checkedImage.size()) {
                        ImageInfo imageInfo = _checkedImage.get(currentIndex);
                        gridAdapter.notifyItemChanged(imageInfo.position);
                        reFreshSelectData(getAlbumConfig().checkedImages);
                    }
                }

            }
        });
    }

    /**
     * While a preview covers the grid, this fragment's views are hidden from accessibility; the
     * status bar uses light mode only when the grid is showing and dark mode is off.
     */
    private void onSelfHiddenChanged(boolean hidden) {
        if (hidden) {
            if (getView() != null) {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        } else {
            if (getView() != null) {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        }
        boolean isLightStatusBar = !hidden && !CTMediaToolsExternalApiProvider.isDarkMode();
        StatusBarHelper.setLightStatusBar(selectActivity, isLightStatusBar);
    }

    /**
     * Preview over the loaded images, starting at imagePosition, with COUNT_NUM as total and
     * paging through loadData when the preview asks for more.
     */
    private PicPreViewFragment getPicPreViewFragment(final int imagePosition, final View selectView) {
        return getPicPreViewFragment(new PicPreViewListener() {
            @Override
            public void onDismiss() {
                onSelfHiddenChanged(false);
            }

            @Override
            public void onShowing() {
                onSelfHiddenChanged(true);
            }

            @Override
            public int getImageCount() {
                return COUNT_NUM;
            }

            @Override
            public int getImagePosition() {
                return imagePosition;
            }

            @Override
            public String getAlbumName() {
                return getCurrentSelectedAlbumName();
            }

            @Override
            public View getSelectView() {
                return selectView;
            }

            @Override
            public ArrayList<ImageInfo> getImages() {
                return images;
            }

            @Override
            public boolean isSupportCreationTemplate() {
                return mIsSupportCreationTemplate;
            }

            @Override
            public void onLoadMore() {
                loadData(PAGE_INDEX, new LoadMoreCallback() {
                    @Override
                    public void onResult() {

                    }
                });
            }

            @Override
            public void reloadListItemImage(int i) {
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "reloadListItemImage==" + i);
                    gridAdapter.notifyItemChanged(i);
                }

            }

            @Override
            public void itemClick(int position) {
                if (gridAdapter != null) {
                    LogUtil.e("PicSelectActivity", "itemClick==" + position);
                    gridAdapter.notifyItemChanged(position);
                    reFreshSelectData(getAlbumConfig().checkedImages);
                }

            }
        });
    }

    /**
     * When the camera cell is shown it is grid position 0, so grid position 0 maps to -1 and the
     * first photo sits at position 1.
     */
    private int getRelPositionInPicPreView(int position) {
        //隐藏拍照入口时，列表位置即图片索引
        if (isHideTakePhoto) {
            return position;
        } else {//列表首项为拍照入口，需减1
            return position - 1;
        }
    }

    /**
     * Opens the editor on the camera photo and uses the first returned model: its edit path, else
     * its original path, becomes both paths of info before returning. No model or an empty path
     * cancels and closes.
     */
    private void editImageFromCamera(TakePhotoResultInfo info) {
        if (info == null) {
            return;
        }
        String filePath = info.getCameraImagePath();
        ImageEditParams editParams = new ImageEditParams();
        editParams.originImagePath = filePath;
        editParams.biztype = getAlbumConfig().getBuChannel();
        editParams.ext = getAlbumConfig().getExt();
        editParams.source = getAlbumConfig().getSource();
        ImageEditorManager.getInstance().openImageEditor(getActivity(), editParams, true, new IImageEditor.OpenImageEditCallback() {
            @Override
            public void onResult(ArrayList<CTImageEditImageModel> datalist) {
                CTImageEditImageModel editImageModel = null;
                if (datalist != null && datalist.size() != 0) {
                    editImageModel = datalist.get(0);
                }

                if (editImageModel != null) {
                    String editPath = editImageModel.getEditImagePath();
                    String originalPath = editImageModel.getOrgImagePath();
                    //编辑后为空(无编辑)时返回源图
                    String result = TextUtils.isEmpty(editPath) ? originalPath : editPath;
                    if (info != null && StringUtil.isNotEmpty(result)) {
                        info.setOriginalImagePath(result);
                        info.setCameraImagePath(result);
                        selectActivity.onNoFilterCameraCallbackAndClose(info);
                    } else {
                        //选择失败
                        selectActivity.imageSelectedCancel();
                        selectActivity.finish();
                    }
                } else {
                    //无编辑结果时返回
                    selectActivity.imageSelectedCancel();
                    selectActivity.finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Removes the progress view once the editor has been opened; cancelling the editor leaves
        // the picker as it is.
        mHandler.sendEmptyMessage(-1);
    }

    /**
     * Opens the crop screen on the camera photo. Cancelling goes back to the camera, an empty crop
     * path cancels and closes, and a crop path replaces both paths of info.
     */
    private void cropImageFromCamera(final TakePhotoResultInfo info) {
        mHandler.sendEmptyMessage(-1);
        ImageEditorManager.getInstance().openCropImage(getActivity(), info.getCameraImagePath(), true, getAlbumConfig(), new IImageEditor.OpenCropImageCallback() {
            @Override
            public void onCancel() {
                startCamera();
            }

            @Override
            public void onImageEditorCallback(String editPath) {

                if (TextUtils.isEmpty(editPath)) {
                    //选择失败
                    selectActivity.imageSelectedCancel();
                    selectActivity.finish();
                } else {
                    //使用裁剪图
                    info.setOriginalImagePath(editPath);
                    info.setCameraImagePath(editPath);
                    selectActivity.onNoFilterCameraCallbackAndClose(info);
                }
            }
        });
    }

    /**
     * Returns true only when the activity provides the template view and a config is given; that
     * value becomes mIsSupportCreationTemplate, which hides the title-bar next button and enables
     * the template back dialog.
     */
    public boolean initCreationTemplateSelectedViewConfig(ctrip.business.pic.album.core.AlbumConfig.AlbumTheme albumTheme, CreationTemplateConfig creationTemplateConfig) {
        PicSelectCreationTemplateSelectedView creationTemplateSelectedView = getCreationTemplateSelectedView();
        if (creationTemplateSelectedView == null) {
            return false;
        }

        if (creationTemplateConfig == null) {
            creationTemplateSelectedView.setVisibility(View.GONE);
            return false;
        } else {
            creationTemplateSelectedView.setVisibility(View.VISIBLE);
        }
        creationTemplateSelectedView.initConfig(albumTheme, creationTemplateConfig, new PicSelectCreationTemplateSelectedView.CreationTemplateSelectedViewEventListener() {
            @Override
            public void onDeleteBtnClick(ImageInfo deletedImageInfo) {
                getAlbumConfig().removeImage(deletedImageInfo);
                gridAdapter.notifyDataSetChanged();
                reFreshSelectData(getAlbumConfig().checkedImages);
                PicPreViewFragment previewFragment = getPreviewFragment();
                if (previewFragment != null) {
                    previewFragment.onRemoveCheckedImageItem(deletedImageInfo);
                }
            }

            @Override
            public void onItemClick(ImageInfo imageInfo) {
                PicPreViewFragment previewFragment = getPreviewFragment();
                if (previewFragment != null) {
                    //单列表大图模式只会存在一个
                    return;
                }

                if (images.size() == 0) {//点击时，数据未加载完成
                    return;
                }
                // Looks the image up by id among loaded pages; when it is not loaded yet the
                // preview opens at index 0 instead.
                int index = 0;
                for (index = 0; index < images.size(); index++) {
                    ImageInfo itemInfo = images.get(index);
                    if (imageInfo.id == itemInfo.id) {
                        break;
                    }
                }
                if (index >= images.size()) {//已加载的列表中找不到时，从首项开始
                    index = 0;
                }
                toPicPreViewFragment(index, null);
            }

            @Override
            public void onNextBtnClick() {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                // The template's minimum count is checked before the normal next flow, e.g. a
                // minimum of 3 with 2 picked shows the toast.
                if (getAlbumConfig().checkedImages.size() < creationTemplateConfig.getMinCount()) {
                    CTMediaToolsExternalApiProvider.showToast("至少选择" + creationTemplateConfig.getMinCount() + "张图片哦");
                } else {
                    //选择结果确定
                    clickNextAction();
                }
            }
        });
        return true;
    }

    /**
     * Lets the title bar read theme and view mode from the current config whenever it asks,
     * instead of copies taken at creation.
     */
    private final PicSelectBaseTitleBar.TitleBarInfoChannel mTitleBarInfoChannel = new PicSelectBaseTitleBar.TitleBarInfoChannel() {
        @Override
        public AlbumConfig.AlbumTheme getAlbumTheme() {
            return getAlbumConfig().getAlbumTheme();
        }

        @Override
        public AlbumConfig.ViewMode getViewMode() {
            return getAlbumConfig().getViewMode();
        }
    };

    /**
     * Adds a preview only when none is attached under the tag, so repeated taps do not stack
     * previews.
     */
    private void toPicPreViewFragment(int index, View view) {
        PicPreViewFragment previewFragment = getPreviewFragment();
        if (previewFragment == null) {
            previewFragment = getPicPreViewFragment(index, view);
            CtripFragmentExchangeController.addFragment(
                    selectActivity.getSupportFragmentManager(),
                    previewFragment, R.id.pic_select_detail_fragment_container, "PicPreViewFragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mfragment = this;
        callTimestamp = System.currentTimeMillis();
        callPV();
    }

    @Override
    public View initView(View root, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater().inflate(R.layout.common_select_image_fragment, null);
        // In MULTI view mode the status bar spacer is left unsized.
        if (getAlbumConfig().getViewMode() != AlbumConfig.ViewMode.MULTI) {
            setStatusBarHeight(view.findViewById(R.id.pic_select_image_status_bar_height), MediaToolsResourceManager.getInstance().getPicSelectTitleBarColor(getContext()));
        }
        isHideTakePhoto = getAlbumConfig().isHideTakePhoto();
        isMaxConutOne = getAlbumConfig().getMaxCount() == 1;

        mPermissionsHelper = new SelectMediaPermissionsHelper(this);

        initView(view);
        initEvents();

        originImageParams = new OriginImageHooker.OriginImageParams();
        originImageParams
                .setSelectColor(getAlbumConfig().getThemecolor())
                .setItemView(view)
                .setOnPreViewClickedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The origin-image preview entry shows only the checked images, through
                        // getPicPreViewFragmentForSelectImage.
                        PicPreViewFragment picPreViewFragment = getPicPreViewFragmentForSelectImage();
                        CtripFragmentExchangeController.addFragment(selectActivity.getSupportFragmentManager(),
                                picPreViewFragment, R.id.pic_select_detail_fragment_container, "PicPreViewFragment");
                    }
                })
                .setShowOriginImageAction(getAlbumConfig().isShowOriginImageAction());

        originImageHooker = new OriginImageHooker(originImageParams);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // callTime logs on the first resume only; the permission helper is also resumed so it can
        // re-check status.
        callTime();
        if (null != mPermissionsHelper) {
            mPermissionsHelper.onResume();
        }
    }

    @Override
    public void setListContentMarginBottom(int bottomSize) {
        // 更新列表最后一行的底部间距
        if (mDecoration != null) {
            mDecoration.updateLastRowMarginBottom(bottomSize);
        }
    }

    @Override
    public String[] getPickerPermission() {
        // Null until the lifecycle initView has created the helper.
        return mPermissionsHelper != null ? mPermissionsHelper.getPickerPermission() : null;
    }

    @Override
    public boolean isShowingEmptyStateWidget() {
        return mEmptyStateWidget != null && mEmptyStateWidget.isShowingStatus();
    }

    @Override
    public PicSelectAddMoreButtonWidget getPicSelectAddMoreButtonWidget() {
        return mAddMoreButtonWidget;
    }

    @Override
    public CTMediaPermissionTip getMediaPermissionTip() {
        return mMediaPermissionTip;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Confirms leaving template mode with selections; the primary button finishes the activity,
     * and a dialog that cannot be built or shown is only logged.
     */
    private void showCreationTemplateBackDialog() {
        CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        config.setCancelAble(true);
        String titleText = "都已经选好了，要放弃发布吗?";
        config.setTitle(titleText);
        String primaryBtnText = "确认放弃";
        config.setPrimaryBtnText(primaryBtnText);
        String minorBtnText = "继续编辑";
        config.setMinorBtn0Text(minorBtnText);
        config.setCancelAble(true);
        config.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                finishCurrentActivity();
            }
        });
        CtripUIDialog dialog;
        try {
            dialog = new CtripUIDialog(getActivity(), config);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
