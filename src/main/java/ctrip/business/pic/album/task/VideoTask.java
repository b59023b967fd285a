/*
 * Follows the same two-pass pattern as the image loader. A count-only query covers videos of
 * positive size, narrowed to one bucket for a nonzero albumId. A paged, newest-first query then
 * turns its rows into VideoInfo objects. No MIME filter and no per-row callback filter apply, so
 * unless a query fails, a page holds up to 50 of the counted videos. The list and total reach the
 * callback through AlbumExecutor's UI runner.
 */
package ctrip.business.pic.album.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.WorkerThread;

import java.util.LinkedList;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.LogUtil;

/**
 * Reads one page of the videos of an album (albumId 0: all albums) from MediaStore and posts it,
 * with the album's total, on the UI thread.
 */
@WorkerThread
public class VideoTask extends MediaBaseTask {
    private static final String TAG = "VideoTask";
    /**
     * Columns copied into each VideoInfo. A column missing from the cursor makes
     * getColumnIndexOrThrow throw, which ends the read in the catch with whatever was gathered so
     * far.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED,
    };

    public void start(AlbumConfig albumConfig, Context context, int page, int albumId, final IVideoTaskCallback callback) {
        final LinkedList<VideoInfo> videos = new LinkedList<>();
        int count = 0;
        String selection = MediaStore.Video.Media.SIZE + ">0";
        // The args stay null when there is no placeholder. A nonzero albumId adds the one
        // bucket-id placeholder and its value together.
        String[] selectionArgs = null;
        if (albumId != 0) {
            selection += " and " + MediaStore.Video.Media.BUCKET_ID + "=?";
            selectionArgs = new String[]{String.valueOf(albumId)};
        }
        Cursor cursor = null;
        try {
            // The count pass asks only for _ID, with no sort, so getCount is the whole album's
            // total (for example 130), while each page holds at most 50.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                    selection, selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            // getPageSortTypeSQL appends LIMIT and OFFSET to the order. Example: page 1 gives
            // LIMIT 50 OFFSET 50.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    selection, selectionArgs, getPageSortTypeSQL(albumConfig, page));
            while (cursor != null && cursor.moveToNext()) {
                VideoInfo video = new VideoInfo();
                video.setVideoId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                video.setVideoPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                video.setVideoName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                video.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
                video.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                video.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
                video.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
                video.setCreationDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)));
                video.setModificationDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));
                videos.add(video);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "load videos failed", e);
            // After a failure the total is cut to what was read, so the caller isn't told of
            // videos it didn't get. A failed count pass gives 0.
            count = videos.size();
        } finally {
            // Only the page cursor can be open here, since the count cursor was closed right after
            // use.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        final int total = count;
        // Posts through the UI runner. The callback receives the same list instance that was
        // filled here.
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postVideoList(videos, total);
            }
        });
    }
}
