/*
 * Declares the calls a host makes on the media list selector: loading an album or the next page of
 * a group, switching the current page, refreshing or reloading the lists, sizing the content, and
 * ending the selection or tearing it down. The interface fixes only the signatures; each
 * implementation decides how a call reaches its pages.
 */
package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.listener.OnAlbumQueryResultListener;
import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorRefreshParams;

/**
 * What the host can ask of the media list selector, whether it holds the fragment or the widget.
 */
public interface IMediaSelectorOperation {
    void forbiddenScroll(boolean forbiddenScroll);

    SelectedMediaInfoListManager getSelectedMediaManager();

    void loadAlbum(CTMediaSelectorAlbumInfo albumInfo);

    /**
     * Paging is asked for per group type, and the loaded page comes back through the listener, not
     * as a return value.
     */
    void loadNexPage(CTMediaSelectorGroupType groupType, OnLoadNexPageDataListener listener);

    void onDestroy();

    void onMediaSelectComplete();

    void queryAlbumList(OnAlbumQueryResultListener listener);

    void refreshCollections(CTMediaSelectorRefreshParams refreshParams);

    void reload();

    void setCurrentItem(CTMediaSelectorGroupType groupType);

    void setListContentMarginBottom(int contentBottomMargin);

    void setSelectorContentHeight(int height);
}
