/*
 * Shows one group of media in a four-column grid, loads it in pages of 50 through a query the
 * subclass creates, and shows an empty-state view from the message channel when a refresh comes
 * back empty. Every load goes through loadMediasAction, which marks the page as loading and hands
 * a MediaQueryCallback to the query; the result comes back through the static helpers, which set
 * the page number and flags before onMediaDataResult replaces or appends the adapter data. Pages
 * share whether the whole ALL group is empty by broadcasting a flag under a fixed event tag; each
 * instance listens under its own random id until onDestroyView. Touch interception reports the
 * first drag direction of each gesture to the channel.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorListItemClickModel;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.query.BaseQuery;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorPermissionsUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础界面页
 */
abstract class MediaListBasePageView extends FrameLayout implements MediaListAdapter.OnEventListener, MediaListScrollListener.OnListScrollEventListener {
    /**
     * Column count shared by the grid layout manager, the adapter and the item decoration, so cell
     * size and spacing math agree.
     */
    public static final int SPAN_COUNT = 4;

    private MediaListAdapter mAdapter;

    private MediaListItemDecoration mDecoration;

    /**
     * Final and set before init() runs, because initView reads its settings and may start the
     * first load straight away.
     */
    protected final MediaListMessageChannel mIMessageChannel;
    private boolean mIsFragmentSelected;

    private BaseQuery mQuery;

    /**
     * Index of the last page that loaded successfully; loadNexPage asks for this plus one.
     */
    private int mCurrentPageNum;
    private String mCurrentAlbumId;
    private CTMediaSelectorAlbumInfo mCurrentAlbumInfo;
    /**
     * mIsLoading blocks scroll-triggered loads while a query is in flight; mIsNoMore is set when a
     * successful page comes back empty and stops page requests until page 0 is asked for again.
     */
    private boolean mIsLoading, mIsNoMore;

    private FrameLayout mEmptyStateContainer;
    private RecyclerView mRecyclerView;
    private static final String TAG = MediaListBasePageView.class.getName();
    /**
     * Random per-instance key, so several pages can register on the same tag and each be
     * unregistered on its own.
     */
    private final String mEventId;
    /**
     * Null until a result or broadcast sets it; true only for an empty default album of the ALL
     * group with media permission; false after any result that does not count as an empty album.
     */
    private Boolean mCurrentAllMediaIsEmpty = null;
    private static final String ALL_MEDIALIST_IS_EMPTY_EVENT_TAG_NAME = "all_medialist_is_empty_event_tag_name";
    private static final String ALL_MEDIALIST_IS_EMPTY_MSG_KEY = "all_medialist_is_empty_msg_key";
    /**
     * Stays 0 until init() reads it, and drag detection in onInterceptTouchEvent is skipped while
     * it is 0.
     */
    private int mScaledTouchSlop = 0;


    public MediaListBasePageView(Context context, MediaListMessageChannel iMessageChannel) {
        super(context);
        mIMessageChannel = iMessageChannel;
        mEventId = UUID.randomUUID().toString();
        CtripEventCenter.getInstance().register(mEventId, ALL_MEDIALIST_IS_EMPTY_EVENT_TAG_NAME, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String eventTag, JSONObject jsonObject) {
                try {
                    // A payload without this key makes getBoolean throw, which is ignored, so the
                    // field keeps its previous value.
                    mCurrentAllMediaIsEmpty = jsonObject.getBoolean(ALL_MEDIALIST_IS_EMPTY_MSG_KEY);
                } catch (JSONException ignored) {

                }
            }
        });
        // Runs after registration; initView may call reload(), so the channel and event id must
        // already be set.
        init();
    }

    // 供查询回调访问的辅助方法
    static String getCurrentAlbumId(MediaListBasePageView view) {
        // The runnable treats a null id as the default album.
        return view.mCurrentAlbumId;
    }

    static void setCurrentPageNum(MediaListBasePageView view, int pageNum) {
        // Called only after a successful query, so a failed page is asked for again by the next
        // loadNexPage.
        view.mCurrentPageNum = pageNum;
    }

    static void setLoading(MediaListBasePageView view, boolean isLoading) {
        view.mIsLoading = isLoading;
    }

    static void setNoMore(MediaListBasePageView view, boolean isNoMore) {
        view.mIsNoMore = isNoMore;
    }

    static void forwardMediaDataResult(MediaListBasePageView view, List<CTMediaSelectorMediaInfo> mediaList, boolean isDefaultAlbum, boolean isRefresh) {
        // Lets MediaQueryResultRunnable reach the private result handler; the runnable is posted
        // through ThreadUtils.runOnUiThread.
        view.onMediaDataResult(mediaList, isDefaultAlbum, isRefresh);
    }

    /**
     * 当前分组类型，空状态展示相关
     */
    @NotNull
    protected abstract CTMediaSelectorGroupType getGroupType();

    /**
     * 创建一个查询对象
     */
    protected abstract @NonNull
    BaseQuery createQuery();

    /**
     * Always broadcasts the all-media-empty flag first through preHandleEmptyState, even when the
     * channel has no empty state; then it either fills the container with the channel's view,
     * built from group type, default-album flag, permission and the shared flag, or clears and
     * hides it.
     */
    private void displayEmptyState(boolean isAlbumListEmpty, boolean isDefaultAlbum) {
        boolean hasMediaPermission = CTMediaSelectorPermissionsUtil.hasMediaPickerPermissions();
        preHandleEmptyState(isAlbumListEmpty, isDefaultAlbum, hasMediaPermission);
        if (isAlbumListEmpty) {
            // 配置为空
            if (mIMessageChannel.getEmptyState() == null) {
                return;
            }
            CTMediaListSelectorEmptyState.EmptyStateData emptyStateData = new CTMediaListSelectorEmptyState.EmptyStateData();
            emptyStateData.groupType = getGroupType();
            emptyStateData.isDefaultAlbum = isDefaultAlbum;
            emptyStateData.hasMediaPermissions = hasMediaPermission;
            // If no page has reported yet, isAllMediaEmpty keeps the default of EmptyStateData and
            // only an error is logged.
            if (mCurrentAllMediaIsEmpty != null) {
                emptyStateData.isAllMediaEmpty = mCurrentAllMediaIsEmpty;
            } else {
                LogUtil.e("displayEmptyState, mCurrentAllMediaListIsEmpty == null");
            }
            View emptyView = mIMessageChannel.getEmptyState().getEmptyStateView(emptyStateData);
            if (emptyView == null) {
                return;
            }
            // A failure while swapping the view is logged and not thrown, and the page stays as it
            // was.
            try {
                mEmptyStateContainer.removeAllViews();
                mEmptyStateContainer.addView(emptyView);
                mEmptyStateContainer.setVisibility(VISIBLE);
            } catch (Exception innerException) {
                Log.e(TAG, innerException.getMessage(), innerException);
            }
        } else {
            if (mEmptyStateContainer != null) {
                mEmptyStateContainer.removeAllViews();
                mEmptyStateContainer.setVisibility(GONE);
            }
        }
    }

    private void init() {
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // attachToRoot is true, so the layout goes into this FrameLayout and the views are found
        // under it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.common_media_tools_selector_item_base_fragment, this, true);
        mRecyclerView = root.findViewById(R.id.media_base_recyclerview);
        mEmptyStateContainer = root.findViewById(R.id.media_base_empty_state_container);
        initView();
    }

    private void initLoadData() {
        // With preview enabled no load starts here; data arrives later through reload,
        // loadAlbumWithId or loadAlbumWithOutsideData.
        if (!mIMessageChannel.isPreviewEnabled()) {
            reload();
        }
    }

    private void initView() {
        // Passing this as the listener sends item clicks to onItemClick and album name requests to
        // getCurrentAlbum.
        mAdapter = new MediaListAdapter(SPAN_COUNT, mIMessageChannel.isSelectAllEnabled(), getSelectedMediaManager(), this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        // Vertical scrolling is allowed only while canSelectMore() returns false, and this is
        // checked on every scroll attempt.
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return !mIMessageChannel.canSelectMore();
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new MediaListScrollListener(this));
        mDecoration = new MediaListItemDecoration(SPAN_COUNT);
        mRecyclerView.addItemDecoration(mDecoration);
        // Must come last, because reload() returns early until both the RecyclerView and the
        // adapter exist.
        initLoadData();
    }

    private boolean isAtTop() {
        // False from canScrollVertically(-1) means the list cannot move further up, so the first
        // row is showing.
        return !mRecyclerView.canScrollVertically(-1);
    }

    /**
     * Stores the album before the no-more check so that loadNexPage keeps paging the same album.
     * Page 0 clears mIsNoMore, so a refresh always queries. When no more pages remain, the
     * listener at once gets an empty list and no query runs.
     */
    private void loadMediasAction(int pageNum, String albumId, CTMediaSelectorAlbumInfo albumInfo, OnLoadNexPageDataListener onLoadNexPageDataListener) {
        mCurrentAlbumId = albumId;
        mCurrentAlbumInfo = albumInfo;
        if (pageNum == 0) {
            mIsNoMore = false;
        }
        if (mIsNoMore) {
            if (onLoadNexPageDataListener != null) {
                onLoadNexPageDataListener.onOnLoadNexPageDataComplete(new ArrayList<>());
            }
            return;
        }
        mIsLoading = true;
        LogUtil.d("startQueryMedia " + "GroupType=" + getGroupType() + ",albumId=" + albumId + ",pageNum=" + pageNum);
        // Pages hold 50 items; for example after page 2 loads, loadNexPage asks for page 3, items
        // 150 to 199 if the query counts from zero.
        getQuery().query(pageNum, 50, albumId, null, new MediaQueryCallback(this, pageNum, onLoadNexPageDataListener));
    }

    /**
     * 返回查询数据
     *
     * @param isRefresh      是否是刷新
     */
    private void onMediaDataResult(List<CTMediaSelectorMediaInfo> mediaList, boolean isDefaultAlbum, boolean isRefresh) {
        // Only a refresh that returns a non-null empty list counts as an empty album; an empty
        // page 3 sets mIsNoMore but shows no empty state, and a null list counts as not empty.
        boolean isAlbumListEmpty = isRefresh && (mediaList != null && mediaList.size() == 0);
        displayEmptyState(isAlbumListEmpty, isDefaultAlbum);
        // A page that is not selected renders 200 ms later, and the runnable reads mIsNoMore when
        // it runs, not when it was posted.
        if (isFragmentSelected()) {
            renderWithData(mediaList, isRefresh, mIsNoMore);
        } else {
            // 未选中时延迟刷新
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderWithData(mediaList, isRefresh, mIsNoMore);
                }
            }, 200);
        }
    }

    /**
     * Sets the shared flag to true only for an empty default album of the ALL group with
     * permission, keeps it for other empty cases and clears it for any other result, then
     * broadcasts the current value to every registered page.
     */
    private void preHandleEmptyState(boolean isAlbumListEmpty, boolean isDefaultAlbum, boolean hasPigeonMediaPickerPermissions) {
        if (isAlbumListEmpty) {
            if (isDefaultAlbum && getGroupType() == CTMediaSelectorGroupType.ALL && hasPigeonMediaPickerPermissions) {
                mCurrentAllMediaIsEmpty = Boolean.TRUE;
            }
        } else {
            mCurrentAllMediaIsEmpty = false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so while the flag is still null
            // the message carries no key and receivers keep their own value.
            jsonObject.put(ALL_MEDIALIST_IS_EMPTY_MSG_KEY, mCurrentAllMediaIsEmpty);
        } catch (JSONException ignored) {
        }
        CtripEventCenter.getInstance().sendMessage(ALL_MEDIALIST_IS_EMPTY_EVENT_TAG_NAME, jsonObject);

    }

    /**
     * A null list is ignored. The no-more flag is set on the adapter first, because the item
     * decoration reads adapter.isNoMore() for the last-row margin.
     */
    private void renderWithData(List<CTMediaSelectorMediaInfo> mediaList, boolean isRefresh, boolean isNoMore) {
        if (mediaList != null && mAdapter != null) {
            mAdapter.setIsNoMore(isNoMore);
            // 上拉下刷 相关逻辑
            if (isRefresh) {
                // A refresh jumps to the top before replacing the data so the new list starts at
                // its first row.
                mRecyclerView.scrollToPosition(0);
                mAdapter.setDataAndNotify(mediaList);
            } else {
                mAdapter.appendDataAndNotify(mediaList);
            }
        }
    }

    /**
     * 当前相册信息
     */
    @Override
    public String getCurrentAlbum() {
        // Empty string while no album is set, for example right after resetFlag().
        return mCurrentAlbumInfo == null ? "" : mCurrentAlbumInfo.getName();
    }

    /**
     * 获取当前列表大小
     */
    public int getCurrentMediaCount() {
        // 0 before the adapter exists or while it holds no list.
        if (mAdapter == null || mAdapter.getDataList() == null) {
            return 0;
        }
        return mAdapter.getDataList().size();
    }

    /**
     * Returns the adapter's own list; onItemClick copies it before passing it on.
     */
    private List<CTMediaSelectorMediaInfo> getCurrentDataList() {
        if (mAdapter != null) {
            return mAdapter.getDataList();
        }
        return new ArrayList<>();
    }

    private BaseQuery getQuery() {
        // Created once per page and reused for every later page and album.
        if (mQuery == null) {
            mQuery = createQuery();
        }
        return mQuery;
    }

    protected SelectedMediaInfoListManager getSelectedMediaManager() {
        return mIMessageChannel == null ? null : mIMessageChannel.getSelectedMediaManager();
    }

    boolean isFragmentSelected() {
        return mIsFragmentSelected;
    }

    void loadAlbumWithId(String albumId, CTMediaSelectorAlbumInfo albumInfo) {
        // Always page 0 with no listener, so the result is treated as a refresh.
        loadMediasAction(0, albumId, albumInfo, null);
    }

    void loadAlbumWithOutsideData(List<CTMediaSelectorMediaInfo> mediaList) {
        resetFlag();
        // Marked as the only page, so scroll loads end at the no-more check; with the album id
        // cleared the data counts as a default-album refresh.
        mIsNoMore = true;
        onMediaDataResult(mediaList, true, true);
    }

    void loadNexPage(OnLoadNexPageDataListener onLoadNexPageDataListeners) {
        // The listener receives the new page's items, or an empty list when there are no more.
        loadMediasAction(mCurrentPageNum + 1, mCurrentAlbumId, mCurrentAlbumInfo, onLoadNexPageDataListeners);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAdapter != null) {
            // 切换横竖屏，需要重新计算图片大小
            mAdapter.resetItemHeight();
            // Rebinds every item so the recalculated height is applied.
            refreshView();
        }
    }

    protected void onDestroyView() {
        // The only place the constructor's registration is removed.
        if (mEventId != null) {
            CtripEventCenter.getInstance().unregister(mEventId, ALL_MEDIALIST_IS_EMPTY_EVENT_TAG_NAME);
        }
    }

    /**
     * lastIsMove records a drag past the slop, mCanCallbackScrollDirection allows one report per
     * gesture, and lastTouchY holds the DOWN position and is not updated on MOVE, so distance is
     * measured from where the gesture started.
     */
    private boolean lastIsMove;
    private boolean mCanCallbackScrollDirection;
    private float lastTouchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mCanCallbackScrollDirection = true;
            lastIsMove = false;
            lastTouchY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: with a slop of 16 px, DOWN at y=500 and MOVE at y=480 give a distance of
            // 20, which exceeds 16, so the gesture counts as a drag.
            if (mScaledTouchSlop > 0 && Math.abs(lastTouchY - ev.getY()) > mScaledTouchSlop) {
                lastIsMove = true;
                if (mCanCallbackScrollDirection) {
                    mCanCallbackScrollDirection = false;
                    // The second argument is true when the finger moved up, as in 500 > 480;
                    // isAtTop() is read at this moment.
                    mIMessageChannel.setBottomBarState(isAtTop(), (lastTouchY > ev.getY()));
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Taking UP or CANCEL after a drag makes the child views receive a cancel instead, so
            // the drag is not taken as an item click.
            if (lastIsMove) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void onPageIDLE() {
        // 子类复写
    }

    @Override
    public void onItemClick(int pos, CTMediaSelectorMediaInfo mediaInfo) {
        if (mIMessageChannel != null) {
            // Passes a copy of the list, so later appends or replacements in the adapter do not
            // change the model.
            CTMediaSelectorListItemClickModel model = new CTMediaSelectorListItemClickModel(pos, new ArrayList<>(getCurrentDataList()), getGroupType());
            model.setCurrentMediaInfo(mediaInfo);
            mIMessageChannel.onMediaListItemClick(model);
        }
    }

    public void onPageSelectedChange(boolean isSelected) {
        // Decides whether results render at once or 200 ms later.
        mIsFragmentSelected = isSelected;
    }

    @Override
    public void onScrollToLoadNexPage() {
        // The scroll listener fires on every scroll near the end, so this check keeps one query in
        // flight.
        if (!mIsLoading) {
            loadNexPage(null);
        }
    }

    void refreshView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    void reload() {
        // Both are null until initView has run.
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        resetFlag();
        // resetFlag() has already cleared mCurrentAlbumInfo, so this loads page 0 of the default
        // album with no album info.
        loadAlbumWithId(null, mCurrentAlbumInfo);
    }

    /**
     * Clears only the paging state; the adapter keeps its items until the next result replaces
     * them.
     */
    void resetFlag() {
        mCurrentPageNum = 0;
        mCurrentAlbumId = null;
        mCurrentAlbumInfo = null;

        mIsLoading = false;
        mIsNoMore = false;
    }

    public void setListContentMarginBottom(int marginBottom) {
        if (mDecoration != null) {
            // The decoration applies this margin only once the adapter reports no more data;
            // notifyLastRow lets the last row be laid out again.
            mDecoration.updateLastRowMarginBottom(marginBottom);
        }
        if (mAdapter != null) {
            mAdapter.notifyLastRow();
        }
    }
}
