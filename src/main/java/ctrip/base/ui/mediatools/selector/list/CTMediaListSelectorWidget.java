/*
 * Hosts a ViewPager2 of media selection pages, one per configured group type, and relays selection
 * changes, page switches, scroll direction and item clicks to an external listener. The host calls
 * setParams once. That call stores the config, empty state, listener and selection manager, then
 * builds the pages. If a permission fragment was set, it first requests media permissions through
 * that fragment and queries albums only when permission is granted. Without a fragment it queries
 * albums right away. Pages reach widget state only through the shared message channel, which reads
 * the widget's fields at call time. Most public operations do nothing until the adapter has been
 * built.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.listener.OnAlbumQueryResultListener;
import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;
import ctrip.base.ui.mediatools.selector.listener.OnMediaSelectorEventListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorConfig;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorListItemClickModel;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorParams;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorRefreshParams;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorScrollDirection;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorLogUtil;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorPermissionsUtil;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTMediaListSelectorWidget extends FrameLayout implements IMediaSelectorOperation, SelectedMediaInfoListManager.OnMediasSelectedDataChangedListener {

    private CTMediaSelectorConfig mConfig;
    private MediaSelectorViewPager2Adapter mAdapter;
    private CTMediaListSelectorEmptyState mEmptyState;
    /**
     * Default selection manager; setParams replaces it when the params supply one, so hosts should
     * read it through getSelectedMediaManager after setParams.
     */
    private SelectedMediaInfoListManager mSelectedMediaManager = new SelectedMediaInfoListManager();
    private final AlbumQueryManager mAlbumQueryManager = new AlbumQueryManager();
    /**
     * Group type of the page last reported by onPageSelectedEvent; loadAlbum targets this page,
     * and it stays null until a page-selected event arrives.
     */
    private CTMediaSelectorGroupType mCurrentGroupType;
    private boolean mForbiddenScroll = false;
    /**
     * Callback surface handed to the adapter and its pages; each method reads the widget's fields
     * when called, so values assigned later in setParams are seen.
     */
    private final MediaListMessageChannel mMessageChannel = new MediaListMessageChannel() {
        @Override
        public boolean canSelectMore() {
            return mForbiddenScroll;
        }

        @Override
        public boolean isPreviewEnabled() {
            return mConfig != null && mConfig.isCancelLoadDefaultData();
        }

        @Override
        public CTMediaListSelectorEmptyState getEmptyState() {
            return mEmptyState;
        }

        @Override
        public boolean isSelectAllEnabled() {
            return mConfig != null && mConfig.isHideCheckBox();
        }

        @Override
        public void setBottomBarState(boolean show, boolean scrollUp) {
            if (mExternalEventListener != null) {
                // Converts the boolean direction into the "up" or "down" string the listener's
                // model carries.
                mExternalEventListener.onScrollDirectionChanged(new CTMediaSelectorScrollDirection(show, scrollUp ? "up" : "down"));
            }
        }

        @Override
        public SelectedMediaInfoListManager getSelectedMediaManager() {
            return mSelectedMediaManager;
        }

        @Override
        public void onMediaListItemClick(CTMediaSelectorListItemClickModel model) {
            if (mExternalEventListener != null) {
                mExternalEventListener.onMediaListItemClick(model);
            }
        }
    };
    private OnMediaSelectorEventListener mExternalEventListener;
    private Fragment mFragment;
    private boolean hasSetParams;
    private ViewPager2 mViewPager2;
    private String[] mOpenMediaPickerPermissions;
    /**
     * -1 means no pending height; setSelectorContentHeight ignores negative values, so the call
     * from initPageView with -1 leaves the layout untouched.
     */
    private int mSelectorContentHeight = -1;//支持宿主设置初始化高度

    public CTMediaListSelectorWidget(@NonNull Context context) {
        this(context, null);
    }

    public CTMediaListSelectorWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTMediaListSelectorWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A new map is built for each log call. mode is "all" when both IMAGE and VIDEO are listed,
     * "picture" or "video" for a one-entry list of that type, and null otherwise; e.g. [VIDEO]
     * gives "video", [IMAGE, VIDEO] gives "all".
     */
    private Map<String, Object> getBaseLogMap() {
        Map<String, Object> logBaseMap = new HashMap<>();
        logBaseMap.put("imagePickerVersion", "v3");
        if (mConfig != null) {
            logBaseMap.put("biztype", mConfig.getBuChanel());
            logBaseMap.put("maxSelectCount", mConfig.getMaxSelectCount());
            if (mConfig.getGroupTypeList() != null) {
                String mode = null;
                if (mConfig.getGroupTypeList().contains(CTMediaSelectorGroupType.IMAGE) && mConfig.getGroupTypeList().contains(CTMediaSelectorGroupType.VIDEO)) {
                    mode = "all";
                }
                if (mConfig.getGroupTypeList().size() == 1 && mConfig.getGroupTypeList().get(0) == CTMediaSelectorGroupType.IMAGE) {
                    mode = "picture";
                }
                if (mConfig.getGroupTypeList().size() == 1 && mConfig.getGroupTypeList().get(0) == CTMediaSelectorGroupType.VIDEO) {
                    mode = "video";
                }
                logBaseMap.put("mode", mode);
            }
        }
        return logBaseMap;
    }

    private void init() {
        // Inflates the layout attached to this FrameLayout; the pager is looked up once here and
        // reused by every other method.
        mViewPager2 = ((ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.common_media_tools_selector_widget, this, true)).findViewById(R.id.media_list_viewpager);
        setBGColor(Color.WHITE);
    }

    private void initAlbumData() {
        // Runs the default album query with no result listener, both before the pages are built
        // and again on reload.
        mAlbumQueryManager.queryAlbum(true, null);
    }

    /**
     * Returns early without a config, so it only acts after setParams. A null or empty group list
     * falls back to a single IMAGE page; e.g. [VIDEO, IMAGE] yields two pages in that order.
     */
    private void initPageView() {
        if (mConfig == null) {
            return;
        }
        List<CTMediaSelectorGroupType> groupTypes = mConfig.getGroupTypeList();
        List<CTMediaSelectorGroupType> groupTypeList = new ArrayList<>();
        if (groupTypes == null || groupTypes.isEmpty()) {
            groupTypeList.add(CTMediaSelectorGroupType.IMAGE);
        } else {
            groupTypeList.addAll(groupTypes);
        }
        List<MediaListPageModel> pageModels = new ArrayList<>();
        for (CTMediaSelectorGroupType groupType : groupTypeList) {
            pageModels.add(new MediaListPageModel(groupType));
        }
        setSelectorContentHeight(mSelectorContentHeight);
        // The limit equals the page count, so every page stays alive offscreen and switching tabs
        // does not recreate its list.
        mViewPager2.setOffscreenPageLimit(pageModels.size());
        mAdapter = new MediaSelectorViewPager2Adapter(getContext(), pageModels, mMessageChannel);
        mViewPager2.setAdapter(mAdapter);
        // The callback is added on every call; it is added once only because setParams, guarded by
        // hasSetParams, is the path that reaches here.
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                mAdapter.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int index) {
                super.onPageSelected(index);
                onPageSelectedEvent(index);
            }
        });
    }

    /**
     * Every selection is forwarded to the adapter, but the external listener is told only when the
     * group type changes, so reselecting the same type is silent.
     */
    private void onPageSelectedEvent(int index) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.onPageSelected(index);
        CTMediaSelectorGroupType groupType = mAdapter.getMediaTypeByIndex(index);
        if (groupType != null && mCurrentGroupType != groupType) {
            mCurrentGroupType = groupType;
            if (mExternalEventListener != null) {
                mExternalEventListener.onPageSelected(groupType);
            }
        }
    }

    private void setBGColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void forbiddenScroll(boolean forbiddenScroll) {
        this.mForbiddenScroll = forbiddenScroll;
    }

    @Override
    public SelectedMediaInfoListManager getSelectedMediaManager() {
        return mSelectedMediaManager;
    }

    @Override
    public void loadAlbum(CTMediaSelectorAlbumInfo albumInfo) {
        // Loads into the page of mCurrentGroupType, which is still null if no page selection has
        // been reported yet.
        if (mAdapter != null && albumInfo != null) {
            mAdapter.loadAlbum(mCurrentGroupType, albumInfo.getId(), albumInfo);
        }
    }

    @Override
    public void loadNexPage(CTMediaSelectorGroupType groupType, OnLoadNexPageDataListener callback) {
        if (mViewPager2 != null && mAdapter != null) {
            mAdapter.loadNexPage(groupType, callback);
        }
    }

    /**
     * Logs the adapter's current media count, or 0 before the pages exist, together with the
     * permissions recorded when permissions were requested (null before that).
     */
    public void logResultPermissionDataInfo() {
        Map<String, Object> logInfo = getBaseLogMap();
        int count = mAdapter != null ? mAdapter.getCurrentMediaCount() : 0;
        CTMediaSelectorLogUtil.logResultPermissionDataInfo(logInfo, count, mOpenMediaPickerPermissions);
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public void onMediaSelectComplete() {
        List<CTMediaSelectorMediaInfo> mediaInfoList = mSelectedMediaManager.getSelectedMediaInfoList();
        Map<String, Object> logInfo = getBaseLogMap();
        CTMediaSelectorLogUtil.allSelectedCallBackLog(mediaInfoList, logInfo);
    }

    @Override
    public void onMediasSelectedDataChanged(final List<CTMediaSelectorMediaInfo> mediaInfoList) {
        if (mExternalEventListener != null) {
            mExternalEventListener.onMediasSelectedDataChanged(mediaInfoList);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.refreshAllFragmentView();
                }
            }
        });
    }

    @Override
    public void queryAlbumList(OnAlbumQueryResultListener listener) {
        // Ignored before setParams has supplied a config.
        if (mConfig == null) {
            return;
        }
        mAlbumQueryManager.queryAlbum(false, listener);
    }

    @Override
    public void refreshCollections(CTMediaSelectorRefreshParams refreshParams) {
        if (mAdapter != null && refreshParams != null) {
            mAdapter.refreshAllCollections(refreshParams.getMediaInfoList());
        }
    }

    @Override
    public void reload() {
        if (mAdapter == null) {
            return;
        }
        initAlbumData();
        mAdapter.reloadAllFragmentView();
    }

    /**
     * Records the permission list for later logging, then builds the pages. With a fragment, pages
     * are built in the result callback whether or not permission was granted, but albums are
     * queried only when it was. Without a fragment, both steps run at once. mConfig must already
     * be set, as it is when called from setParams.
     */
    void requestPermissionsIfNeedAndLoadPageView() {
        mOpenMediaPickerPermissions = CTMediaToolsPermissionsUtil.getOpenMediaPickerPermissions();
        final Map<String, Object> logInfo = getBaseLogMap();
        CTMediaSelectorLogUtil.logInitPermissionInfo(logInfo, mOpenMediaPickerPermissions);
        if (mFragment != null) {
            CTMediaSelectorPermissionsUtil.requestMediaPickerPermissions(mFragment, mConfig.isNeedMediaLocation(), new CTMediaSelectorPermissionsUtil.MediaSelectorPermissionsResultListener() {
                @Override
                public void onPermissionsResult(boolean hasPermission) {
                    //初始化数据
                    if (hasPermission) {
                        initAlbumData();
                    }
                    initPageView();
                }
            });
        } else {
            initAlbumData();
            initPageView();
        }
    }

    @Override
    public void setCurrentItem(CTMediaSelectorGroupType groupType) {
        if (mViewPager2 != null && mAdapter != null) {
            // The adapter maps the type to its page index, and that index goes straight to
            // setCurrentItem.
            int index = mAdapter.getIndexByMediaType(groupType);
            mViewPager2.setCurrentItem(index);
        }
    }

    @Override
    public void setListContentMarginBottom(int contentBottomMargin) {
        if (mViewPager2 != null && mAdapter != null) {
            mAdapter.setListContentMarginBottom(contentBottomMargin);
        }
    }

    /**
     * Must be set before setParams, because the permission request reads mFragment once during
     * that call.
     */
    void setNeedPermissionsFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setParams(CTMediaSelectorParams params) {
        // Only the first non-null params take effect, and later calls are ignored. The params must
        // carry a non-null config.
        if (hasSetParams || params == null) {
            return;
        }
        hasSetParams = true;
        mConfig = params.getConfig();
        // A bgColorType of 1 switches to a dark background; any other value keeps the white set in
        // init.
        if (mConfig.getBgColorType() == 1) {
            setBGColor(Color.parseColor("#2a2a2a"));
        }
        mEmptyState = params.getEmptyState();
        mExternalEventListener = params.getEventListener();
        if (params.getSelectedMediaInfoListManager() != null) {
            mSelectedMediaManager = params.getSelectedMediaInfoListManager();
        }
        // Registers this widget on whichever manager was kept, so selection changes reach
        // onMediasSelectedDataChanged. It then applies the config's count, size and duration
        // limits.
        mSelectedMediaManager.setOnMediasSelectedDataChangedListener(this);
        mSelectedMediaManager.setLimitConfigs(mConfig.getMaxSelectCount(), mConfig.getVideoLimitSize(), mConfig.getLessTimeLimit(), mConfig.getLongTimeLimit());
        CTMediaSelectorLogUtil.logCall(getBaseLogMap());
        //权限申请
        requestPermissionsIfNeedAndLoadPageView();
    }

    @Override
    public void setSelectorContentHeight(int height) {
        // Negative heights are ignored.
        if (height >= 0) {
            if (mViewPager2 != null) {
                ViewGroup.LayoutParams lp = mViewPager2.getLayoutParams();
                lp.height = height;
                mViewPager2.setLayoutParams(lp);
                //后续不用修改了
                mSelectorContentHeight = -1;
            } else {
                //等创建完成设置值
                mSelectorContentHeight = height;
            }
        }
    }
}
