package ctrip.base.ui.mediatools.selector.listener;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;

import java.util.List;

/**
 * Hears the albums that a query found.
 */
public interface OnAlbumQueryResultListener {
    void onAlbumQueryResult(List<CTMediaSelectorAlbumInfo> list);
}
