package ctrip.business.pic.album.task;

import android.provider.MediaStore;

import ctrip.business.pic.album.core.AlbumConfig;

/**
 * What the album's media-store queries share: page size and order, newest first.
 */
public class MediaBaseTask {
    static final int PAGE_NUM = 50;

    protected String getSortTypeSQL(AlbumConfig albumConfig) {
        return MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
    }

    protected String getPageSortTypeSQL(AlbumConfig albumConfig, int page) {
        return getSortTypeSQL(albumConfig) + " LIMIT " + PAGE_NUM + " OFFSET " + (page * PAGE_NUM);
    }
}
