/*
 * Queries images and videos together from the external MediaStore files table for the paged media
 * grid. It plugs its columns, MIME types, URI and row mapping into BaseQuery's paged background
 * query. Each row becomes an image or a video info depending on its MIME type, and images with a
 * zero dimension are logged as error data. The special all-video album is handed to VideoQuery
 * instead, so that album lists only videos.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorImageInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorLogUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class AllQuery extends BaseQuery {
    /**
     * Public so that CountQuery can count exactly the same MIME set that this list shows.
     */
    public static String[] getAllMimeTypeArray() {
        return MediaQueryHelper.concatStringArrays(ImageQuery.getImageMimeTypeArray(false), VideoQuery.getVideoMimeTypeArray());
    }

    /**
     * The files table holds both images and videos, which is why it is used here rather than an
     * images-only or video-only URI.
     */
    public static Uri getAllQueryUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String[] getColumns() {
        // WIDTH and HEIGHT are read only for image rows, and DURATION only for the other rows.
        String[] columns = new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT
        };
        return columns;
    }

    /**
     * Maps each row to an info object in cursor order; the loop stops once isLast is true, so a
     * cursor of N rows yields N entries. DATE_TAKEN and DATE_MODIFIED are read as strings and
     * converted by MediaQueryHelper into millisecond timestamps.
     */
    @SuppressLint("Range")
    @Override
    protected List<CTMediaSelectorMediaInfo> getMediaInfoListFromCursor(Cursor cursor) {
        List<CTMediaSelectorMediaInfo> list = new ArrayList<>();
        if(cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                long creationDate = MediaQueryHelper.parseTimestampMillis(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN)));
                long modificationDate = MediaQueryHelper.parseTimestampMillis(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)));

                CTMediaSelectorMediaInfo mediaInfo;
                // images without a size are logged as error data
                boolean isError = false;
                // Any MIME type containing "image", in any letter case, counts as an image; for
                // example, "IMAGE/PNG" lowercases to a match. Every other row, including one with
                // a null MIME type, is built as a video.
                if (mimeType != null && mimeType.toLowerCase().contains("image")) {
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                    CTMediaSelectorImageInfo imageInfo = new CTMediaSelectorImageInfo();
                    mediaInfo = imageInfo;
                    imageInfo.setWidth(width);
                    imageInfo.setHeight(height);
                    if (width == 0 || height == 0) {
                        isError = true;
                    }
                } else {
                    CTMediaSelectorVideoInfo videoInfo = new CTMediaSelectorVideoInfo();
                    mediaInfo = videoInfo;
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
                    // The raw DURATION value is passed together with the file path to
                    // MediaQueryHelper, and its result becomes the stored duration.
                    duration = MediaQueryHelper.getVideoDurationMillis(duration, data);
                    videoInfo.setDuration(duration);
                }

                mediaInfo.setId(id);
                mediaInfo.setOriginalFilePath(data);
                mediaInfo.setOriginalFileName(displayName);
                mediaInfo.setMimeType(mimeType);

                mediaInfo.setCreationDate(creationDate);
                mediaInfo.setModificationDate(modificationDate);

                // Error rows are still added to the list below, so logging them does not remove
                // them from the result.
                if (isError) {
                    CTMediaSelectorLogUtil.logErrorData(mediaInfo);
                }
                list.add(mediaInfo);
            } while (!cursor.isLast() && cursor.moveToNext());
        }
        return list;
    }

    @Override
    protected String[] getMimeTypeArray() {
        return getAllMimeTypeArray();
    }

    @Override
    protected Uri getQueryUri() {
        return getAllQueryUri();
    }

    /**
     * A bucket id equal to the all-video marker is served by a new VideoQuery with the same paging
     * and date range. Every other id, including null for all media, runs the shared BaseQuery flow
     * with this class's columns and row mapping.
     */
    @Override
    public void query(int offset, int limit, String bucketId, Pair<Long, Long> duration, @NonNull OnMediaQueryResultCallback resultCallback) {
        if (isAllVideoAlbum(bucketId)) {
            new VideoQuery().query(offset, limit, bucketId, duration, resultCallback);
        } else {
            super.query(offset, limit, bucketId, duration, resultCallback);
        }
    }
}
