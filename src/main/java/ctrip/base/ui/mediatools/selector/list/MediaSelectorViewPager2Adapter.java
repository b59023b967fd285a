/*
 * Supplies the pages of a ViewPager2 media selector, one per page model, and passes the host's
 * commands on to the page views. Each model's group type picks a view type. onCreateViewHolder
 * then builds the matching page view, wraps it in an inflated container and records it in
 * mPageViews. onBindViewHolder does nothing, so a page keeps the view it was created with. Album
 * loads, refreshes, selection and scroll-state changes reach only page views already created, and
 * every page view shares the one message channel passed in.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorImageInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class MediaSelectorViewPager2Adapter extends RecyclerView.Adapter<MediaSelectorViewPager2Adapter.PageViewHolder> {
    /**
     * View type codes that getItemViewType and createPageView must agree on, with the image type
     * as the fallback in both.
     */
    private final int VIEW_TYPE_ALL = 0;
    private final int VIEW_TYPE_IMAGE = 1;
    private final int VIEW_TYPE_VIDEO = 2;

    /**
     * Page order as given by the caller; pager positions index this list.
     */
    private final List<MediaListPageModel> mPageModels = new ArrayList<>();
    /**
     * Page views in creation order, filled only by onCreateViewHolder and never pruned, so it can
     * be shorter than mPageModels until every page has been created.
     */
    private final List<MediaListBasePageView> mPageViews = new ArrayList<>();
    private final Context mContext;

    private final MediaListMessageChannel mIMessageChannel;

    public MediaSelectorViewPager2Adapter(Context context,
                                          List<MediaListPageModel> models,
                                          MediaListMessageChannel messageChannel) {
        mContext = context;
        mIMessageChannel = messageChannel;
        mPageViews.clear();
        mPageModels.clear();
        // The caller's models are copied into a list the adapter owns, so later changes to the
        // caller's list do not alter the page count.
        mPageModels.addAll(models);
    }

    private MediaListBasePageView createPageView(int viewType) {
        MediaListBasePageView pageView;
        if (viewType == VIEW_TYPE_ALL) {
            pageView = new AllMediaListPageView(mContext, mIMessageChannel);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            pageView = new VideoListPageView(mContext, mIMessageChannel);
        } else {
            pageView = new ImageListPageView(mContext, mIMessageChannel);
        }
        return pageView;
    }

    /**
     * Returns the first created page view with the given group type, or null if that page has not
     * been created yet.
     */
    private MediaListBasePageView getFragmentByMediaType(CTMediaSelectorGroupType type) {
        for (MediaListBasePageView pageView : mPageViews) {
            if (type == pageView.getGroupType()) {
                return pageView;
            }
        }
        return null;
    }

    /**
     * Prefers the All page's count even when another page is selected. Without an All page it
     * falls back to the selected page, and it returns 0 when no created page qualifies.
     */
    public int getCurrentMediaCount() {
        for (MediaListBasePageView pageView : mPageViews) {
            if (pageView instanceof AllMediaListPageView) {
                return pageView.getCurrentMediaCount();
            }
        }
        for (MediaListBasePageView pageView : mPageViews) {
            if (pageView.isFragmentSelected()) {
                return pageView.getCurrentMediaCount();
            }
        }
        return 0;
    }

    int getIndexByMediaType(CTMediaSelectorGroupType type) {
        for (int i = 0; i < mPageModels.size(); i++) {
            if (type == mPageModels.get(i).getGroupType()) {
                return i;
            }
        }
        // -1 when no page model has that group type.
        return -1;
    }

    @Override
    public int getItemCount() {
        return mPageModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        MediaListPageModel pageModel = mPageModels.get(position);
        // ALL maps to VIEW_TYPE_ALL and VIDEO to VIEW_TYPE_VIDEO; every other group type,
        // including null, is treated as an image page.
        if (pageModel.getGroupType() == CTMediaSelectorGroupType.ALL) {
            return VIEW_TYPE_ALL;
        }
        if (pageModel.getGroupType() == CTMediaSelectorGroupType.VIDEO) {
            return VIEW_TYPE_VIDEO;
        }
        return VIEW_TYPE_IMAGE;
    }

    /**
     * Returns the group type at index, or null instead of throwing when index is negative or not
     * below the page count.
     */
    CTMediaSelectorGroupType getMediaTypeByIndex(int index) {
        CTMediaSelectorGroupType mediaType = null;
        for (int i = 0; i < mPageModels.size(); i++) {
            if (i == index) {
                mediaType = mPageModels.get(i).getGroupType();
            }
        }
        return mediaType;
    }

    void loadAlbum(CTMediaSelectorGroupType groupType, String albumId, CTMediaSelectorAlbumInfo albumInfo) {
        // groupType is not used here: every created page view loads the album.
        for (MediaListBasePageView pageView : mPageViews) {
            pageView.loadAlbumWithId(albumId, albumInfo);
        }
    }

    void loadNexPage(CTMediaSelectorGroupType groupType, OnLoadNexPageDataListener listener) {
        MediaListBasePageView pageView = getFragmentByMediaType(groupType);
        // A page that has not been created is skipped, and the listener is not called for it.
        if (pageView != null) {
            pageView.loadNexPage(listener);
        }
    }

    /**
     * Nothing to bind, because each holder already contains its page view from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
    }

    void onDestroy() {
        for (MediaListBasePageView pageView : mPageViews) {
            pageView.onDestroyView();
        }
    }

    void onPageScrollStateChanged(int state) {
        for (int i = 0; i < mPageViews.size(); i++) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                //页面停止滚动时通知各页面
                mPageViews.get(i).onPageIDLE();
            }
        }
    }

    void onPageSelected(int position) {
        CTMediaSelectorGroupType selectedType = getMediaTypeByIndex(position);
        for (int i = 0; i < mPageViews.size(); i++) {
            // The position is matched through the group type of the page model at that position.
            mPageViews.get(i).onPageSelectedChange(selectedType != null && selectedType == mPageViews.get(i).getGroupType());
        }
    }

    void refreshAllCollections(List<CTMediaSelectorMediaInfo> mediaInfoList) {
        // A null list leaves every page unchanged.
        if (mediaInfoList == null) {
            return;
        }

        // Outside data is split by runtime class. For example, two images and one video give the
        // All page all three, the image page two and the video page one. Items that are neither
        // images nor videos reach only the All page.
        List<CTMediaSelectorMediaInfo> imageInfos = new ArrayList<>();
        List<CTMediaSelectorMediaInfo> videoInfos = new ArrayList<>();

        for (CTMediaSelectorMediaInfo mediaInfo : mediaInfoList) {
            if (mediaInfo instanceof CTMediaSelectorImageInfo) {
                imageInfos.add(mediaInfo);
            } else if (mediaInfo instanceof CTMediaSelectorVideoInfo) {
                videoInfos.add(mediaInfo);
            }
        }
        for (MediaListBasePageView pageView : mPageViews) {
            if (pageView instanceof AllMediaListPageView) {
                pageView.loadAlbumWithOutsideData(mediaInfoList);
            } else if (pageView instanceof ImageListPageView) {
                pageView.loadAlbumWithOutsideData(imageInfos);
            } else if (pageView instanceof VideoListPageView) {
                pageView.loadAlbumWithOutsideData(videoInfos);
            }
        }
    }

    void refreshAllFragmentView() {
        for (final MediaListBasePageView pageView : mPageViews) {
            // The selected page refreshes at once; the other pages are queued through ThreadUtils
            // with a delay of 100.
            if (pageView.isFragmentSelected()) {
                pageView.refreshView();
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageView.refreshView();
                    }
                }, 100);
            }
        }
    }

    void reloadAllFragmentView() {
        for (final MediaListBasePageView pageView : mPageViews) {
            // Same split as refreshAllFragmentView: the selected page reloads now and the others
            // after the delayed post.
            if (pageView.isFragmentSelected()) {
                pageView.reload();
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageView.reload();
                    }
                }, 100);
            }
        }
    }

    void setListContentMarginBottom(int bottom) {
        for (MediaListBasePageView pageView : mPageViews) {
            pageView.setListContentMarginBottom(bottom);
        }
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The container is inflated with attachToRoot false, because RecyclerView attaches the
        // holder's view itself.
        final ViewGroup parentView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.common_media_tools_selector_item_page_view, parent, false);
        MediaListBasePageView pageView = createPageView(viewType);
        // Registering here is the only way a page view becomes reachable by the methods above that
        // act on all pages.
        mPageViews.add(pageView);
        // The page view fills the whole container.
        parentView.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageViewHolder(parentView);
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
