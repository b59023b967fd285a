/*
 * Queries still images from the external MediaStore images table for the paged selector, plugging
 * image columns, MIME types and row mapping into BaseQuery. The accepted MIME set is built from
 * fixed types, HEIC on Android Q and later, optional GIF and extra types from remote config.
 * AllQuery and AlbumQuery use that set directly, and CountQuery uses it through AllQuery. Rows
 * with suspect data are logged but still returned, and the all-video album returns an empty result
 * at once.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorImageInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorLogUtil;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

public class ImageQuery extends BaseQuery {
    private static final String IMAGE_GIF = "image/gif";
    private static final String IMAGE_HEIC = "image/heic";
    private static final String IMAGE_JPEG = "image/jpeg";
    private static final String IMAGE_PNG = "image/png";
    private static final String IMAGE_JPG = "image/jpg";
    private static final String IMAGE_STAR = "image/*";
    private static final String IMAGE_WEBP = "image/webp";

    /**
     * A HashSet stores each type once, so a config entry repeating "image/png" adds nothing.
     * containGif adds image/gif, and every call in these query classes passes false.
     */
    public static String[] getImageMimeTypeArray(boolean containGif) {
        Set<String> mimeTypeSet = new HashSet<>();
        mimeTypeSet.add(IMAGE_STAR);
        mimeTypeSet.add(IMAGE_JPEG);
        mimeTypeSet.add(IMAGE_PNG);
        mimeTypeSet.add(IMAGE_JPG);
        mimeTypeSet.add(IMAGE_WEBP);
        if (containGif) {
            mimeTypeSet.add(IMAGE_GIF);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // >= Android Q add heic
            mimeTypeSet.add(IMAGE_HEIC);
        }
        // Extra MIME types from remote config extend the set; a null or empty list adds nothing.
        List<String> otherSupportList = CTMediaSelectorMCDConfigUtil.getOtherSupportImageMimeTypesFromMCD();
        if (otherSupportList != null && otherSupportList.size() > 0) {
            mimeTypeSet.addAll(otherSupportList);
        }
        String[] array = new String[mimeTypeSet.size()];
        mimeTypeSet.toArray(array);
        return array;
    }

    @Override
    protected String[] getColumns() {
        String[] columns = new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT
        };
        return columns;
    }

    /**
     * Builds one CTMediaSelectorImageInfo per row in cursor order, reading width and height for
     * every row because this table holds only images. The date strings are turned into millisecond
     * timestamps by MediaQueryHelper.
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
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));

                CTMediaSelectorImageInfo imageInfo = new CTMediaSelectorImageInfo();
                imageInfo.setId(id);
                imageInfo.setOriginalFilePath(data);
                imageInfo.setOriginalFileName(displayName);
                imageInfo.setMimeType(mimeType);
                imageInfo.setCreationDate(creationDate);
                imageInfo.setModificationDate(modificationDate);
                imageInfo.setWidth(width);
                imageInfo.setHeight(height);
                list.add(imageInfo);

                // A zero width, a missing path or a path containing ".phoneShare" marks the row as
                // error data to log. The info was already added above, so it still reaches the
                // caller.
                if (width == 0 || data == null || data.contains(".phoneShare")) {
                    CTMediaSelectorLogUtil.logErrorData(imageInfo);
                }
            } while (!cursor.isLast() && cursor.moveToNext());
        }
        return list;
    }

    @Override
    protected String[] getMimeTypeArray() {
        return getImageMimeTypeArray(false);
    }

    @Override
    protected Uri getQueryUri() {
        // The images table holds only images, so no video row can appear in this query's results.
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The all-video album has no images, so the callback gets success with an empty list right
     * away, on the calling thread and without using the executor. Other ids take the shared
     * background path.
     */
    @Override
    public void query(int offset, int limit, String bucketId, Pair<Long, Long> duration, @NonNull OnMediaQueryResultCallback resultCallback) {
        if (isAllVideoAlbum(bucketId)) {
            resultCallback.onMediaQueryResult(true, new ArrayList<>());
        } else {
            super.query(offset, limit, bucketId, duration, resultCallback);
        }
    }
}
