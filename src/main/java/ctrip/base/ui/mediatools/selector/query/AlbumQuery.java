/*
 * Builds the album list for the media selector by reading every image and video row from the
 * external MediaStore files table and grouping the rows by bucket. query builds a MIME-type
 * selection, createCursor runs it through the ContentResolver, and getAlbumInfoListFromCursor
 * folds the rows into one CTMediaSelectorAlbumInfo per bucket. Each album keeps a row count and
 * uses its first row's path as the cover. filterAlbum drops and logs buckets whose cover path
 * matches a configured path. All of this runs synchronously on the caller's thread.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorLogUtil;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumQuery {
    /**
     * On Android R and later, the sort order, selection and MIME arguments go through a query
     * Bundle. On earlier versions they use the older selection and sortOrder overload, with the
     * sortOrder string setting the row order.
     */
    private static Cursor createCursor(Uri queryUri, String[] columns, String selection, String[] mimeTypes, String orderBy, String sortOrder) {
        ContentResolver cr = FoundationContextHolder.getContext().getContentResolver();
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeTypes);
            cursor = cr.query(queryUri, columns, queryArgs, null);
        } else {
            // Before R, rows are also limited to a size above zero. On R and later no size
            // condition is added, so the two paths may return different row sets for the same
            // media.
            selection = selection + " and " + MediaStore.MediaColumns.SIZE + ">0";
            cursor = cr.query(queryUri, columns, selection, mimeTypes, sortOrder);
        }

        return cursor;
    }

    /**
     * Returns true when the cover path contains any configured path as a substring; for example, a
     * configured "/tmp/" matches "/sdcard/tmp/a.jpg". A null config set or a null cover path means
     * nothing is filtered. A match is logged before the method returns.
     */
    private static boolean filterAlbum(String coverPath, CTMediaSelectorAlbumInfo albumInfo) {
        Set<String> pathSet = CTMediaSelectorMCDConfigUtil.getIllegalAlbumsFromMCD();
        if (pathSet == null || coverPath == null) {
            return false;
        }

        for (String filterPath: pathSet) {
            if (filterPath != null && coverPath.contains(filterPath)) {
                CTMediaSelectorLogUtil.logFilterData(albumInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the cursor once and groups rows by BUCKET_ID in a LinkedHashMap, so albums come out in
     * the order their first row appears. For example, rows from buckets A, B, A give A with count
     * 2, then B with count 1, and each keeps its first row's DATA as its cover.
     */
    @SuppressLint("Range")
    private static List<CTMediaSelectorAlbumInfo> getAlbumInfoListFromCursor(Cursor cursor) {
        List<CTMediaSelectorAlbumInfo> list = new ArrayList<>();
        Map<String,CTMediaSelectorAlbumInfo> albumInfoMap = new LinkedHashMap<>();
        if(cursor != null && cursor.moveToFirst()) {
            do {
                String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                // Rows without a bucket id are skipped. Inside a do-while, continue jumps to the
                // loop condition, so the cursor still advances to the next row.
                if (TextUtils.isEmpty(albumId)) {
                    continue;
                }
                CTMediaSelectorAlbumInfo albumInfo = albumInfoMap.get(albumId);
                if (albumInfo == null) {
                    String albumTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                    String coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    albumInfo = new CTMediaSelectorAlbumInfo();
                    albumInfo.setId(albumId);
                    albumInfo.setName(albumTitle);
                    albumInfo.setCount(1);
                    albumInfo.setCoverPath(coverPath);
                    // A filtered bucket is never stored, so each later row of that bucket builds
                    // and checks a fresh album again, and none of those rows is counted.
                    if (!filterAlbum(coverPath, albumInfo)) {
                        albumInfoMap.put(albumId, albumInfo);
                    }
                } else {
                    albumInfo.setCount(albumInfo.getCount() + 1);
                }
            } while (!cursor.isLast() && cursor.moveToNext());
        }

        for (String key: albumInfoMap.keySet()) {
            list.add(albumInfoMap.get(key));
        }

        return list;
    }

    private static String[] getColumns() {
        String[] columns = new String[]{
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATA
        };
        return columns;
    }

    /**
     * Images without GIF plus all video types. This is the same expression AllQuery uses, so album
     * counts cover the same kinds of media as the all-media list.
     */
    private static String[] getMimeTypeArray() {
        return MediaQueryHelper.concatStringArrays(ImageQuery.getImageMimeTypeArray(false), VideoQuery.getVideoMimeTypeArray());
    }

    private static Uri getQueryUri() {
        return MediaStore.Files.getContentUri("external");
    }


    /**
     * Returns null, not an empty list, when any Throwable escapes the query or the grouping. The
     * cursor is closed in every case. The selection is built from the MIME array's length, and the
     * array itself is bound as the selection arguments.
     */
    public static List<CTMediaSelectorAlbumInfo> query() {
        String[] mimeTypeArray = getMimeTypeArray();
        String selection = MediaQueryHelper.buildMimeTypeSelection(mimeTypeArray.length);
        Cursor cursor = null;
        List<CTMediaSelectorAlbumInfo> list = null;
        try {
            Uri queryUri = getQueryUri();
            String[] columns = getColumns();
            cursor = createCursor(queryUri, columns, selection, mimeTypeArray, MediaStore.MediaColumns.BUCKET_ID, MediaQueryHelper.getDateModifiedOrder());
            list = getAlbumInfoListFromCursor(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored){}
            }
        }
        return list;
    }
}
