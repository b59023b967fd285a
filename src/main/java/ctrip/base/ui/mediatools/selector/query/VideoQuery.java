/*
 * Supplies the video-specific pieces to BaseQuery through overridden hooks: the external video
 * content URI, five accepted MIME types, the column projection, and the conversion of cursor rows
 * into CTMediaSelectorVideoInfo objects. Duration and dates go through MediaQueryHelper, so a
 * missing duration can come from file metadata and timestamps end up in milliseconds. The query
 * override rewrites the album id before delegating, so that the all-videos album is queried with a
 * null album id.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class VideoQuery extends BaseQuery {
    private final static String VIDEO_MPEG = "video/mpeg";
    private final static String VIDEO_MP4 = "video/mp4";
    private final static String VIDEO_MKV = "video/x-matroska";
    private final static String VIDEO_WEBM = "video/webm";
    private final static String VIDEO_AVI = "video/avi";
    /**
     * 查询的视频文件类型
     */
    private final static String[] SELECTION_ARGS_VIDEO_MIME_TYPE = {
            VIDEO_MPEG,
            VIDEO_MP4,
            VIDEO_MKV,
            VIDEO_WEBM,
            VIDEO_AVI
    };

    /**
     * Returns the shared constant array itself, not a copy.
     */
    public static String[] getVideoMimeTypeArray() {
        return SELECTION_ARGS_VIDEO_MIME_TYPE;
    }

    public static Uri getVideoQueryUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,// 绝对路径
                MediaStore.Video.Media.DATA,// 绝对路径
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DISPLAY_NAME,// 文件名称
                MediaStore.Video.Media.DURATION,// 视频时长
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME// 文件夹名称
        };
    }

    @SuppressLint("Range")
    @Override
    protected List<CTMediaSelectorMediaInfo> getMediaInfoListFromCursor(Cursor cursor) {
        // A null cursor or one with no rows gives an empty list; otherwise the walk starts from
        // the first row.
        List<CTMediaSelectorMediaInfo> list = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            return list;
        }
        do {
            String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String imagePath =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String imageName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String mimeType =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            // When the stored duration is 0 or negative and the config flag is on, this opens the
            // video file to read its duration, which makes such rows costlier than the rest.
            duration = MediaQueryHelper.getVideoDurationMillis(duration, imagePath);

            String dateTakenString = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            String dateModifiedString = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

            // DATE_TAKEN and DATE_MODIFIED are read as strings and normalized, so a null or
            // non-numeric value becomes 0 instead of failing the row.
            long creationDate = MediaQueryHelper.parseTimestampMillis(dateTakenString);
            long modificationDate = MediaQueryHelper.parseTimestampMillis(dateModifiedString);

            CTMediaSelectorVideoInfo videoInfo = new CTMediaSelectorVideoInfo();
            videoInfo.setId(imageId);
            videoInfo.setOriginalFilePath(imagePath);
            videoInfo.setOriginalFileName(imageName);
            videoInfo.setMimeType(mimeType);
            videoInfo.setDuration(duration);
            videoInfo.setCreationDate(creationDate);
            videoInfo.setModificationDate(modificationDate);
            list.add(videoInfo);
        } while (!cursor.isLast() && cursor.moveToNext());
        return list;
    }

    @Override
    protected String[] getMimeTypeArray() {
        return getVideoMimeTypeArray();
    }

    @Override
    protected Uri getQueryUri() {
        return getVideoQueryUri();
    }

    @Override
    public void query(int pageIndex, int pageSize, String albumId, Pair<Long, Long> duration, @NonNull OnMediaQueryResultCallback resultCallback) {
        // When isAllVideoAlbum returns true for the id, null is passed as the album id; any other
        // id passes through unchanged.
        super.query(pageIndex, pageSize, isAllVideoAlbum(albumId) ? null : albumId, duration, resultCallback);
    }
}
