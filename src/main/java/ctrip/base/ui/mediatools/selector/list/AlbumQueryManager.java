/*
 * Builds and caches the album list for the media selector. Album rows from AlbumQuery are fetched
 * on a background thread, prefixed with an all-media entry and an all-video entry from CountQuery,
 * and stored on the UI thread. queryAlbum returns the cached list when there is one. Otherwise it
 * reports an empty list at once and starts a query whose result only fills the cache, so only a
 * later call sees it.
 */
package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.listener.OnAlbumQueryResultListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.query.AlbumQuery;
import ctrip.base.ui.mediatools.selector.query.CountQuery;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorPermissionsUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumQueryManager {
    public static final String ALL_NAME = "全部";
    static final String ALL_VIDEO_NAME = "视频";

    /**
     * Cache of the last non-empty query result. It is written only inside the UI-thread runnable
     * and stays null until a query succeeds.
     */
    private List<CTMediaSelectorAlbumInfo> mAlbumInfoList;


    /**
     * Each summary entry is added only when its count is above zero, with the all-media entry
     * first. For example, 12 items and 0 videos give just the all-media entry, whose id is null.
     */
    private static List<CTMediaSelectorAlbumInfo> getTopAlbum() {
        List<CTMediaSelectorAlbumInfo> result = new ArrayList<>();
        CountQuery.CountQueryResult allResult = CountQuery.queryAllCount();
        if (allResult.count > 0) {
            CTMediaSelectorAlbumInfo allInfo = new CTMediaSelectorAlbumInfo();
            allInfo.setId(null);
            allInfo.setCount(allResult.count);
            allInfo.setCoverPath(allResult.coverPath);
            allInfo.setName(ALL_NAME);
            result.add(allInfo);
        }
        CountQuery.CountQueryResult allVideoResult = CountQuery.queryAllVideoCount();
        if (allVideoResult.count > 0) {
            CTMediaSelectorAlbumInfo allVideoInfo = new CTMediaSelectorAlbumInfo();
            allVideoInfo.setId("all_video_album_id");
            allVideoInfo.setCount(allVideoResult.count);
            allVideoInfo.setCoverPath(allVideoResult.coverPath);
            allVideoInfo.setName(ALL_VIDEO_NAME);
            result.add(allVideoInfo);
        }
        return result;
    }

    private void doQuery() {
        // Without media permissions no query runs and the cache keeps its old value.
        if (!CTMediaSelectorPermissionsUtil.hasMediaPickerPermissions()) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<CTMediaSelectorAlbumInfo> albumList = AlbumQuery.query();
                // Summary entries are put in front only when real albums exist, so an empty result
                // stays empty.
                if (albumList != null && albumList.size() > 0) {
                    albumList.addAll(0, getTopAlbum());
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the previous cache in place.
                        if (albumList != null && albumList.size() > 0)
                            mAlbumInfoList = albumList;
                    }
                });
            }
        });
    }

    void queryAlbum(boolean forceReQuery, OnAlbumQueryResultListener listener) {
        // forceReQuery does not clear the cache; the old list stays until a new non-empty result
        // replaces it.
        if (forceReQuery || mAlbumInfoList == null || mAlbumInfoList.isEmpty()) {
            if (listener != null) listener.onAlbumQueryResult(new ArrayList<CTMediaSelectorAlbumInfo>());
            doQuery();
            return;
        }
        if (listener != null) listener.onAlbumQueryResult(mAlbumInfoList);
    }

}
