/*
 * Fragment that shows the device's videos in a four-column grid, loads them page by page through
 * AlbumManager, switches albums through a popup, and checks a tapped video before passing it to
 * the hosting PicSelectActivity. initView builds the title bar, grid and empty-state widget, then
 * starts the media permission request. When onMediaPermissionResult allows querying, a loading
 * message is posted and, 200 ms later, initLoadMedia loads page 0 and the album list. Each video
 * callback appends to videoList and advances PAGE_INDEX; reaching the end of the grid requests the
 * next page, and choosing an album resets paging and reloads. mHandler, on the main looper, shows
 * the spinner, fills the album popup and hides the spinner.
 */
package ctrip.business.pic.album.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.pictitleBar.PicSelectBaseTitleBar;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.base.ui.mediatools.widget.CTMediaPermissionTip;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IVideoTaskCallback;
import ctrip.business.pic.album.ui.adapter.VideoGridAdapter;
import ctrip.business.pic.album.utils.CheckDoubleClick;
import ctrip.business.pic.album.utils.CustomGridLayoutManager;
import ctrip.business.pic.album.widget.PicSelectAddMoreButtonWidget;
import ctrip.business.pic.album.widget.PicSelectEmptyStateWidget;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
*  视频选择-可重用的fragment 
*/
public class SelectVideoFragment extends SelectMediaListFragment {

    private static final String TAG = "SelectVideoFragment";
    /**
     * 数据（视频）列表
     **/
    private ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
    private AlbumsPopWindow albumsPopWindow;
    private VideoGridAdapter gridAdapter;
    /**
     * Host activity, set in initView before the adapter is built; video callbacks, loading and the
     * camera button all go through it.
     */
    private PicSelectActivity selectActivity;
    /**
     * Album list from preloadAlbumList; popup positions index into it directly.
     */
    private LinkedList<AlbumInfo> mAlbumInfos;
    /**
     * Album passed to loadVideo; 0 when no album is chosen (loadData(null)), which the title shows
     * as all videos.
     */
    private int albumId = 0;
    /**
     * Number of pages already received; it is raised only in postVideoList, so it is also the next
     * page to request.
     */
    private int PAGE_INDEX = 0;
    /**
     * Total video count reported by the latest page callback; loadVideoData compares it with
     * PAGE_INDEX * PAGE_NUM to stop paging.
     */
    protected int COUNT_NUM = 0;
    private PicSelectBaseTitleBar mTitleBar;
    private RecyclerView pic_select_video_recycler;
    private ViewGroup pic_select_video_refresh;
    //当前选中相册名称，为空时表示所有视频
    private String mAlbumDisplayName;
    private PicSelectAddMoreButtonWidget mAddMoreButtonWidget;
    private PicSelectEmptyStateWidget mEmptyStateWidget;
    private PicListSpaceItemDecoration mDecoration;
    /**
     * 每页加载视频的个数
     **/
    private int PAGE_NUM = 50;
    /**
     * Last page sent to AlbumManager, so the same page is not requested twice while a response is
     * pending; -1 means none, restored by resetPageIndex.
     */
    private int mRequestedPageIndex = -1;
    /**
     * When false, adapter position 0 is the record-video cell and every video sits one position
     * further on.
     */
    private boolean isHideTakeVideo;
    static final int SPAN_COUNT = 4;
    /**
     * Duration bounds in milliseconds and size bound in MB, filled by initConfig and checked when
     * a video is tapped.
     */
    private int mSelectVideoTimeMin;
    private int mSelectVideoTimeMax;
    private double mSelectVideoSizeMax;
    // 视频选择区间最小值
    private int SELECT_VIDEO_TIME_MIN_LIMIT = 1000;
    // 视频选择区间最大值
    private int SELECT_VIDEO_TIME_MAX_LIMIT = 300000;
    /**
     * Handler message codes; any other code, such as -1, reaches the default branch and hides the
     * spinner.
     */
    private final static int WHAT_MSG_INIT_PUP = 1;
    private final static int WHAT_MSG_INT_LOADING = 5;
    private CTMediaPermissionTip mMediaPermissionTip;
    private SelectMediaPermissionsHelper mPermissionsHelper;
    // 最后一个可见item的位置
    private int mLastVisibleItemPosition;
    // 视频选择区间默认值，可通过config配置视频选择最小时间
    private int SELECT_VIDEO_TIME_MIN_DEFAULT = 5000;
    /**
     * Holds this fragment so the anonymous permission callbacks can pass it to CTPermissionHelper.
     */
    private Fragment mfragment;
    private boolean isInitLoading; // 避免重复加载
    /**
     * Set in onCreate; callTime measures from here to the first onResume, and hasCallTime keeps
     * that metric to one report per instance.
     */
    private long callTimestamp;
    private boolean hasCallTime;

    /**
     * Requires the host to be a PicSelectActivity; once detached, a new default AlbumConfig is
     * returned, so callers never get null but do get default settings.
     */
    public AlbumConfig getAlbumConfig(){
        if(getActivity()!=null){
            return ((PicSelectActivity)getActivity()).getAlbumConfig();
        } else{
            AlbumConfig config = new AlbumConfig();
            return config;
        }
    }

    /**
     * Callers add a "mode" entry to the returned map before logging; a new empty map is returned
     * when detached.
     */
    @Override
    public Map<String, Object> getLogBaseMap(){
        if(getActivity()!=null){
            return ((PicSelectActivity)getActivity()).getLogBaseMap();
        } else{
            return new HashMap<String, Object>();
        }
    }

    /**
     * The passed rootView is replaced by a newly inflated layout, so anything the caller built
     * there is not used.
     */
    @Override
    public View initView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater().inflate(R.layout.common_select_video_fragment, null);
        // The status-bar spacer is sized only outside MULTI mode.
        if (getAlbumConfig().getViewMode() != AlbumConfig.ViewMode.MULTI){
            setStatusBarHeight(rootView.findViewById(R.id.pic_select_video_status_bar_height), MediaToolsResourceManager.getInstance().getPicSelectTitleBarColor(getContext()));
        }
        // selectActivity, isHideTakeVideo and mPermissionsHelper must be set first, because
        // initRecyclerView builds the adapter from selectActivity and starts the permission
        // request through the helper.
        selectActivity = (PicSelectActivity) getActivity();
        isHideTakeVideo = getAlbumConfig().isHideTakeVideo();
        mPermissionsHelper = new SelectMediaPermissionsHelper(this);
        initRecyclerView(rootView);
        initConfig();
        return rootView;
    }
    /**
     * Null until initView has run initRecyclerView.
     */
    @Override
    public CTMediaPermissionTip getMediaPermissionTip(){
        return mMediaPermissionTip;
    }

    @Override
    public String[] getPickerPermission(){
        // Returns null before initView has created the helper.
        if(mPermissionsHelper != null){
            return mPermissionsHelper.getPickerPermission();
        } else{
            return null;
        }
    }

    @Override
    public PicSelectAddMoreButtonWidget getPicSelectAddMoreButtonWidget(){
        return  mAddMoreButtonWidget;
    }

    @Override
    public boolean isShowingEmptyStateWidget() {
        return mEmptyStateWidget != null && mEmptyStateWidget.isShowingStatus();
    }

    /**
     * Always reports the back press as handled: it logs, cancels the selection in the activity and
     * finishes it.
     */
    @Override
    public boolean onBack() {
        LogUtil.e("PicSelectActivity", "onBack==SelectVideoFragment");
        onBackEvents();
        return true;
    }

    @Override
    public void setListContentMarginBottom(final int marginBottom) {
        // Does nothing if called before initRecyclerView has created the decoration.
        if (mDecoration != null) {
            mDecoration.updateLastRowMarginBottom(marginBottom);
        }
    }

    /**
     * The adapter caches item heights that depend on the screen width, so after a configuration
     * change they are cleared and every item is bound again.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridAdapter != null) {
            //清除掉之前存储的值
            gridAdapter.resetItemHeight();
            //重新计算
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the title bar read theme and view mode from the current config whenever it needs them,
     * not just once.
     */
    private final PicSelectBaseTitleBar.TitleBarInfoChannel mTitleBarInfoChannel=new PicSelectBaseTitleBar.TitleBarInfoChannel() {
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
     * 初始化标题栏、列表及空状态等控件
     */
    private void initRecyclerView(View rootView) {
        // The title bar is created in code and added to the header container at full width and
        // wrapped height.
        FrameLayout headerView=rootView.findViewById(R.id.pic_select_video_titlebar_container);
        mTitleBar=PicSelectBaseTitleBar.createTitleBar(rootView.getContext(),mTitleBarInfoChannel);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.addView(mTitleBar,layoutParams);
        // The title starts as the "all videos" text, matching albumId 0 and a null
        // mAlbumDisplayName.
        mTitleBar.setAlbumName(MediaToolsLanguageManager.getLanguageText(
            MediaToolsLanguageData.getAllVideoData()));
        mMediaPermissionTip=rootView.findViewById(R.id.pic_select_image_permissionTip);
        albumsPopWindow = (AlbumsPopWindow) rootView.findViewById(R.id.video_album_popView);
        // The album popup stays hidden until the title's album name is tapped; showPopWindow also
        // ignores taps until the album list has filled it.
        albumsPopWindow.setVisibility(View.GONE);
        // The back button shows only in VIDEO mode; in other modes it is hidden.
        if(getAlbumConfig().getViewMode() == AlbumConfig.ViewMode.VIDEO) {
            mTitleBar.setBackBtnShowing(true);
        }else {
            mTitleBar.setBackBtnShowing(false);
        }
        mTitleBar.setNextShowing(false);
        pic_select_video_refresh = (ViewGroup) rootView.findViewById(R.id.pic_select_video_refresh);

        pic_select_video_recycler = (RecyclerView) rootView.findViewById(R.id.pic_select_video_recycler);
        // Four columns; the decoration takes its span from the same layout manager so spacing
        // matches the grid.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(selectActivity, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        //设置布局管理器
        pic_select_video_recycler.setLayoutManager(layoutManager);
        gridAdapter = new VideoGridAdapter(selectActivity,getAlbumConfig());
        //设置适配器
        pic_select_video_recycler.setAdapter(gridAdapter);
        mDecoration = new PicListSpaceItemDecoration(layoutManager.getSpanCount());
        pic_select_video_recycler.addItemDecoration(mDecoration);
        // The grid stays invisible until the permission result or the first page of videos makes
        // it visible.
        pic_select_video_recycler.setVisibility(View.INVISIBLE);
        pic_select_video_recycler.addOnScrollListener(monScrollListener);

        mAddMoreButtonWidget = rootView.findViewById(R.id.pic_select_video_add_more_widget);

        mEmptyStateWidget = rootView.findViewById(R.id.pic_select_video_empty_state_widget);
        // The empty state's camera button goes through the same permission flow as the grid's
        // record cell.
        PicSelectEmptyStateWidget.OnEmptyStateWidgetEvent emptyStateWidgetEvent=new PicSelectEmptyStateWidget.OnEmptyStateWidgetEvent() {
            @Override
            public void onTakePhotoBtnClick() {
                onClickCameraBtn();
            }

            @Override
            public Map<String, Object> getLogMap() {
                return getLogBaseMap();
            }
        };
        mEmptyStateWidget.setData(getAlbumConfig().isHideTakePhoto(),emptyStateWidgetEvent);
        initEvents();

        // Any loading view is removed here; the spinner returns only once the permission result
        // allows loading.
        removeProcessView();

        // Starts the permission flow, whose result comes back through onMediaPermissionResult and
        // drives the first load.
        if(mPermissionsHelper!=null){
            mPermissionsHelper.initRequestPermission();
        }
    }

    /**
     * Loads the next page once scrolling stops with the adapter's last item visible. Example with
     * the record cell shown: 50 videos give itemCount 51, the last visible position 50 gives 50 +
     * 1 == 51, and loadVideoData(PAGE_INDEX) asks for page 1. Repeated idle events for that page
     * are stopped inside loadVideoData.
     */
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView,
            int newState) {
            // The position is recorded on every state change but only tested when the new state is
            // idle.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // 判断是否滚动到底部
            if (layoutManager instanceof GridLayoutManager) {
                //获取最后一个可见view的位置
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            LogUtil.e(TAG, "请求获取更多数据 mLastVisibleItemPosition=="+ mLastVisibleItemPosition);
            LogUtil.e(TAG, "请求获取更多数据 gridAdapter=="+gridAdapter);
            //时判断界面显示的最后item的position是否等于itemCount总数-1也就是最后一个item的position
            //如果相等则说明已经滑动到最后了
            if(null!=gridAdapter && newState == RecyclerView.SCROLL_STATE_IDLE && (mLastVisibleItemPosition + 1) == gridAdapter.getItemCount()){
                LogUtil.e(TAG, "请求获取更多数据");
                loadVideoData( PAGE_INDEX);
            }
        }
    };

    /**
     * Returns true for a null video or path, a path with no dot, a ".mov" extension in any case,
     * or a non-empty MIME type other than video/mp4. Examples: "a/b.MOV" gives true; "a/b.mkv"
     * with "video/x-matroska" gives true; "a/b.mkv" with an empty MIME type gives false, since
     * only the MIME check covers other formats.
     */
    private boolean isNotSupportType(VideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.getVideoPath() == null) {
           return true;
        } else {
            int lastIndexOfDot = videoInfo.getVideoPath().lastIndexOf(".");
            if (lastIndexOfDot < 0) {
                return true;
            }
            String videoExt = videoInfo.getVideoPath().substring(lastIndexOfDot + 1);
            if (videoExt.equalsIgnoreCase("mov")) {
                return true;
            }
            //过滤掉非mp4类型的视频
            if (!TextUtils.isEmpty(videoInfo.getMimeType())
                    && !"video/mp4".equalsIgnoreCase(videoInfo.getMimeType()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Config values are in seconds and become milliseconds. A minimum of 0 or less gives 5000. The
     * maximum becomes Integer.MAX_VALUE only when it is not set and no multi-video editor is in
     * use; otherwise a value below the minimum or above 300000 becomes 300000. Example: minimum 3
     * and maximum 0 with the multi editor gives 3000 to 300000; minimum 0 and maximum 60 gives
     * 5000 to 60000.
     */
    private void initConfig() {

        // 从配置拿到min和max，大于0时配置生效
        int videoLessTime = getAlbumConfig().getSelectVideoLessTime() * 1000;
        int videoLongTime = getAlbumConfig().getSelectVideoLongTime() * 1000;
        // 最小值默认为5秒
        if (videoLessTime <= 0) {
            mSelectVideoTimeMin = SELECT_VIDEO_TIME_MIN_DEFAULT;
        } else if (videoLessTime < SELECT_VIDEO_TIME_MIN_LIMIT) {
            mSelectVideoTimeMin = SELECT_VIDEO_TIME_MIN_LIMIT;
        } else {
            mSelectVideoTimeMin = videoLessTime;
        }

        if ((videoLongTime <= 0) && (getAlbumConfig().getVideoEditConfig() == null || !getAlbumConfig().isToMultipleVideoEditor())) {
            // 都没配置，设置一个比较大的默认值
            mSelectVideoTimeMax = Integer.MAX_VALUE;
        } else if (videoLongTime < mSelectVideoTimeMin || videoLongTime > SELECT_VIDEO_TIME_MAX_LIMIT) {
            mSelectVideoTimeMax = SELECT_VIDEO_TIME_MAX_LIMIT;
        } else {
            mSelectVideoTimeMax = videoLongTime;
        }
        // Size limit in MB; a value of 0 or less turns the size check off.
        mSelectVideoSizeMax = getAlbumConfig().getVideoLimitSize();
    }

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
            }
        });
        // 绑定列表的点击事件监听
        gridAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // A fast second tap is dropped, so a video cannot be checked and delivered twice.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // With the record cell shown, position 0 opens the camera flow instead of picking
                // a video.
                if (!isHideTakeVideo && position == 0) {
                    onClickCameraBtn();
                } else {
                    Map<String, Object> map = getLogBaseMap();
                    map.put("mode", "video");
                    UBTLogUtil.logAction("c_img_click", map);
                    // The adapter position is mapped to its videoList index, and that index and
                    // the current album name are stored on the VideoInfo the activity receives.
                    final VideoInfo info =  videoList.get(getRelPositionInListView(position));
                    info.setIndex(getRelPositionInListView(position));
                    info.setAlbum(getCurrentSelectedAlbumName());
                    // An empty path and a missing file give the same not-found toast, and nothing
                    // is selected.
                    String videoNofindString = MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getVideoNotFindData());
                    if (TextUtils.isEmpty(info.getVideoPath())){
                        CTMediaToolsExternalApiProvider.showToast(videoNofindString);
                        return;
                    }
                    File file = new File(info.getVideoPath());
                    if (!file.exists()) {
                        CTMediaToolsExternalApiProvider.showToast(videoNofindString);
                        return;
                    }

                    if (isNotSupportType(info)) {
                        CTMediaToolsExternalApiProvider.showToast(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUnspportVideoData()));
                        return;
                    }
                    // mSelectVideoSizeMax大于0才表示要走大小限制逻辑
                    if(mSelectVideoSizeMax > 0) {
                        // 文件大小换算为MB
                        double sizeInM = file.length() / (1024.0 * 1024.0);
                        if (sizeInM > mSelectVideoSizeMax) {
                            String limitSize = null;
                            try {
                                // The pattern drops grouping and trailing zeros, so 100.0 shows as
                                // "100" and 12.5 as "12.5"; if formatting throws or gives an empty
                                // string, String.valueOf is used instead.
                                DecimalFormat df = new DecimalFormat("###################.###########");
                                limitSize = df.format(mSelectVideoSizeMax);
                            } catch (Exception e) {
                            }
                            limitSize = TextUtils.isEmpty(limitSize) ? String.valueOf(mSelectVideoSizeMax) : limitSize;
                            // The rejected size is logged with the business channel before the
                            // toast appears.
                            Map<String, Object> infoMap = new HashMap<>();
                            infoMap.put("biztype",getAlbumConfig().getBuChannel());
                            infoMap.put("size",sizeInM);
                            CTMediaToolsLogApiProvider.logTrace("c_album_video_sizelimit",infoMap);
                            CTMediaToolsExternalApiProvider.showToast(String.format(
                                MediaToolsLanguageManager.getLanguageText(
                                    MediaToolsLanguageData.getLimitVideoSizeToastData()), limitSize));
                            return;
                        }
                    }
                    // Durations are compared in milliseconds, but the toast shows whole seconds by
                    // integer division, e.g. 5000 shows as 5.
                    if (info.getDuration() < mSelectVideoTimeMin) {
                        final int time = mSelectVideoTimeMin / 1000;
                        CTMediaToolsExternalApiProvider.showToast(
                            String.format(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSpportMinVideoTimeData()),time));
                        return;
                    }
                    // With the Integer.MAX_VALUE default this check does not reject normal
                    // durations; with the 300000 cap the toast shows 300.
                    if (info.getDuration() > mSelectVideoTimeMax) {
                        final int time = mSelectVideoTimeMax / 1000;
                        CTMediaToolsExternalApiProvider.showToast(
                            String.format(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSelectedVideoMaxData()),time));
                        return;
                    }

                    //视频转码逻辑
                    if (getAlbumConfig().isToMultipleVideoEditor() &&
                        PicSelectMCDConfig.isCompressVideoForTXVideoEditer()) {
                        CTMediaToolsExternalApiProvider.doCompress(getActivity(), "videoSelector", "videoSelector",
                            info.getVideoPath(), PicSelectMCDConfig.getCompressVideoTimeOut(), new SelectVideoCompressCallback() {
                                @Override
                                public void onResult(String outPath) {
                                    if (!TextUtils.isEmpty(outPath)) {
                                        info.setVideoPath(outPath);
                                    }
                                    videoSelectedCallback(info);
                                }
                            });
                    }else {
                        videoSelectedCallback(info);
                    }
                }
            }
        });
    }

    /**
     * Name stored on the selected VideoInfo; the fixed text is used while no album has been
     * chosen.
     */
    String getCurrentSelectedAlbumName(){
        return mAlbumDisplayName == null ? "所有视频" : mAlbumDisplayName;
    }

    private void videoSelectedCallback(VideoInfo info){
        selectActivity.videoSelected(info);
    }

    /**
     * int position需减1，默认第一项为拍摄
     *
     * @param position
     * @return
     */
    private int getRelPositionInListView(int position) {
        // Example with the record cell shown: adapter position 3 is videoList index 2; with it
        // hidden, positions match directly.
        if (isHideTakeVideo) {
            return position;
        } else {
            return position - 1;
        }
    }

    /**
     * 加载视频(首次)
     */
    private void initLoadMedia() {
        // isInitLoading is cleared in postVideoList, so a second call while page 0 is still
        // pending does nothing; after that, a new call resets and reloads from page 0.
        if (isInitLoading) {
            return;
        }
        isInitLoading = true;
        resetPageIndex();
        loadVideoData(PAGE_INDEX);
        // The album list loads alongside the first page; the popup can only open once its callback
        // has run.
        preloadAlbumList();
    }

    /**
     * 获取所有视频相册
     */
    private void preloadAlbumList() {
        // The callback only stores the list and posts WHAT_MSG_INIT_PUP, so albumsPopWindow.init
        // runs on the main looper.
        AlbumManager.getInstance().loadAlbum(getAlbumConfig(), selectActivity, true, new IAlbumTaskCallback() {
            @Override
            public void postAlbumList(@Nullable LinkedList<AlbumInfo> list) {
                LogUtil.e(TAG, "loadData page==" + list.size());
                mAlbumInfos = list;
                mHandler.sendEmptyMessage(WHAT_MSG_INIT_PUP);
            }
        });
    }
    /**
     * Clears the loaded videos and paging counters; mRequestedPageIndex goes back to -1 so page 0
     * can be requested again.
     */
    private void resetPageIndex(){
        PAGE_INDEX = 0;
        COUNT_NUM = 0;
        mRequestedPageIndex = -1;
        videoList.clear();
    }

    /**
     * 加载视频
     *
     * @param page
     */
    private void loadVideoData(int page) {

        LogUtil.e(TAG, "loadData page==" + page);
        // Stops once the pages received cover the reported total. Example with PAGE_NUM 50 and
        // COUNT_NUM 120: after three pages 150 > 120 and no request is made; before any response
        // both are 0, so page 0 always goes through.
        if (PAGE_INDEX * PAGE_NUM > COUNT_NUM) {
            return;
        }
        // A page already requested is not requested again until resetPageIndex clears the marker.
        if (page == mRequestedPageIndex) {
            return;
        }
        mRequestedPageIndex = page;
        // Start time for the first-page load metric.
        final long timestamp=System.currentTimeMillis();
        AlbumManager.getInstance().loadVideo(getAlbumConfig(), selectActivity,page,albumId,new IVideoTaskCallback() {
            @Override
            public void postVideoList(@Nullable LinkedList<VideoInfo> videoInfoList, int count) {
                LogUtil.e(TAG, "postVideoList list.VideoInfo==" + videoInfoList.size());
                LogUtil.e(TAG, "postVideoList count==" + count);
                // Only the response for page 0 reports its load time, in seconds, with the total
                // count to the activity.
                if(PAGE_INDEX == 0){
                    final double logDuration=(System.currentTimeMillis()-timestamp)/1000.0;
                    if(null!=selectActivity){
                        //首次加载耗时统计
                        selectActivity.logCall(logDuration,count);
                    }
                }
                // The pending spinner message is removed so a spinner posted after this response
                // cannot stay on screen.
                isInitLoading = false;
                mHandler.removeMessages(WHAT_MSG_INT_LOADING);
                // count is the album's total, not this page's size; it replaces the previous
                // value, and the page is appended to the videos already loaded.
                COUNT_NUM = count;
                PAGE_INDEX++;
                videoList.addAll(videoInfoList);
                pic_select_video_recycler.setVisibility(View.VISIBLE);
                // The adapter gets the whole accumulated list each time, not just the new page.
                gridAdapter.notifyData(videoList);
                // 隐藏加载框
                mHandler.sendEmptyMessageDelayed(-1, 0);
            }
        });
    }

    /**
     * 显示相册列表
     */
    private void showPopWindow() {
        // Toggles the popup: if it is visible it closes and the list below becomes accessible
        // again; otherwise it opens and hides the list below from accessibility services. Nothing
        // happens until the album list has filled the popup.
        long time = System.currentTimeMillis();
        if(!albumsPopWindow.isInit()) {
            return;
        }
        if(albumsPopWindow.getVisibility() == View.VISIBLE) {
            mTitleBar.setAlbumArrowStatus(false);
            albumsPopWindow.setVisibility(View.GONE);
            pic_select_video_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            return;
        }else {
            albumsPopWindow.setVisibility(View.VISIBLE);
            pic_select_video_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            mTitleBar.setAlbumArrowStatus(true);
        }

        // The listener is set again each time the popup opens.
        albumsPopWindow.setOnItemSelectedListener(new AlbumsPopWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {

                AlbumInfo info = null;
                // A position past the stored album list is ignored and leaves the title and videos
                // unchanged.
                if (mAlbumInfos != null && mAlbumInfos.size() > position) {
                    info = mAlbumInfos.get(position);
                } else {
                    return;
                }
                mTitleBar.setAlbumArrowStatus(false);
                pic_select_video_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                mTitleBar.setAlbumName(info.displayName);
                // Loads the chosen album from page 0, replacing the videos shown.
                loadData(info);

            }

            @Override
            public void onNothingSelected() {
                mTitleBar.setAlbumArrowStatus(false);
                albumsPopWindow.setVisibility(View.GONE);
                pic_select_video_refresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        });
        // The logged time covers only opening the popup and setting its listener, not any loading.
        long time2 = System.currentTimeMillis() - time;
        Map<String, Object> map = getLogBaseMap();
        map.put("mode", "video");
        map.put("loadingtime", time2);
        UBTLogUtil.logAction("c_album_change", map);
    }

    /**
     * 选择相册后重新加载该相册的视频
     */
    private void loadData(AlbumInfo info) {
        // Paging is reset before the album fields change, so the load below starts at page 0; a
        // null info goes back to all videos.
        resetPageIndex();
        if (info == null) {
            albumId = 0;
            mAlbumDisplayName = null;
        } else {
            albumId = info.id;
            mAlbumDisplayName = info.displayName;
            LogUtil.e(TAG, "Album getDisplayName " + mAlbumDisplayName);
        }

        loadVideoData(PAGE_INDEX);
    }

    /**
     * Runs on the main looper so spinner and popup changes happen on the UI thread whichever
     * thread posts the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_MSG_INT_LOADING:
                    showProcessView(true, "", true, true, true, "", null);
                    break;
                case WHAT_MSG_INIT_PUP:
                    // Skipped when the popup view or the album list is missing.
                    if (albumsPopWindow != null && mAlbumInfos != null) {
                        albumsPopWindow.init(mAlbumInfos);
                    }
                    break;
                default:
                    removeProcessView();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time here and the page-view log are recorded once per fragment instance.
        mfragment = this;
        callTimestamp = System.currentTimeMillis();
        callPV();
    }

    @Override
    public void onMediaPermissionResult(CTMediaToolsPermissionsUtilV2.PermissionStatus status) {
        // Without query permission the empty-state widget replaces the grid and nothing loads.
        boolean isQueryOk = CTMediaToolsPermissionsUtilV2.hasQueryPermission(status);
        mEmptyStateWidget.setShowStatus(!isQueryOk);
        pic_select_video_recycler.setVisibility(isQueryOk ? View.VISIBLE : View.GONE);
        if (isQueryOk) {
            // The spinner is posted at once, while the load starts 200 ms later through the
            // refresh view; postVideoList or permissionDenied removes the spinner.
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_INT_LOADING, 0);
            pic_select_video_refresh.postDelayed(new Runnable() {
                @Override public void run() {
                    initLoadMedia();
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume reports the open time; the permission helper gets every resume.
        callTime();
        if (mPermissionsHelper != null){
            mPermissionsHelper.onResume();
        }
    }

    /**
     * Logs a page view tagged with video mode.
     */
    private void callPV() {
        Map<String, Object> map = getLogBaseMap();
        map.put("mode", "video");
        CTMediaToolsLogApiProvider.logTrace("o_bbz_videoselected_call_pv",map);
    }

    private void callTime(){
        if(!hasCallTime){
            hasCallTime = true;
            if(callTimestamp>0){
                // Milliseconds since onCreate become seconds as a float, e.g. 1500 ms becomes 1.5.
                float time = ((float)(System.currentTimeMillis()-callTimestamp))/1000;
                Map<String, Object> map = getLogBaseMap();
                map.put("mode", "video");
                CTMediaToolsLogApiProvider.logMetric("o_bbz_videoselected_call_time",time,map);
            }
        }
    }


    private void onClickCameraBtn(){
        Map<String, Object> map = getLogBaseMap();
        map.put("mode", "video");
        UBTLogUtil.logAction("c_album_photo", map);
        // The permissions asked for depend on whether the config closes the microphone permission:
        // the camera set if so, the video-recording set if not.
        if (getAlbumConfig().isClosePermissionMicrophone()) {
            final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenCameraPermissions();
            CTPermissionHelper.requestPermissionsByFragment(mfragment, permissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] permissionList, CTPermissionHelper.PermissionResult[] results) {
                    // Recording starts only if every requested permission is held after the
                    // prompt; otherwise the denial path shows a toast.
                    if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions))
                        selectActivity.videoSelectedRecord();
                    else {
                        permissionDenied();
                    }
                }
                @Override
                public void onPermissionsError(String errorMsg, String[] permissionList, CTPermissionHelper.PermissionResult[] results) {

                }
            });
        } else {
            final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenVideoRecordPermissions();
            CTPermissionHelper.requestPermissionsByFragment(mfragment, permissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] permissionList, CTPermissionHelper.PermissionResult[] results) {
                    // Same check as the camera-only branch, using the video-recording permission
                    // set.
                    if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions))
                        selectActivity.videoSelectedRecord();
                    else {
                        permissionDenied();
                    }
                }
                @Override
                public void onPermissionsError(String errorMsg, String[] permissionList, CTPermissionHelper.PermissionResult[] results) {

                }
            });
        }
    }

    /**
     * Logs the back action, tells the activity the selection was cancelled, then finishes the
     * activity.
     */
    private void onBackEvents() {
        Map<String, Object> map = getLogBaseMap();
        map.put("mode", "video");
        UBTLogUtil.logAction("c_album_back", map);
        selectActivity.videoSelectedCancel();
        finishCurrentActivity();
    }

    private void permissionDenied() {
        // Removes a pending spinner message and hides any spinner already shown before the failure
        // toast.
        mHandler.removeMessages(WHAT_MSG_INT_LOADING);
        mHandler.sendEmptyMessage(-1);
        CTMediaToolsExternalApiProvider.showToast(MediaToolsLanguageManager.getLanguageText(
            MediaToolsLanguageData.getFetchVideoFailData()));
    }

    /**
     * 已加载的视频数量
     * @return
     */
    int getVideoCount() {
        // Counts only the videos loaded so far, not COUNT_NUM, and never includes the record cell.
        return videoList.size();
    }


}
