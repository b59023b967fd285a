/*
 * Counts the images and videos that match a MIME set and picks a cover path, synchronously on the
 * calling thread. Both public methods pass a URI and a MIME array into the private queryAllCount.
 * That method opens an unpaged cursor, takes DATA from its first row as the cover and uses the
 * cursor's row count as the total. Errors are reported through the result's isSuccess flag rather
 * than thrown.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import ctrip.foundation.FoundationContextHolder;

public class CountQuery {
    /**
     * count stays 0 and coverPath stays null unless the query succeeds. isSuccess starts as true
     * and is cleared only on failure.
     */
    public static class CountQueryResult {
        public int count;
        public String coverPath;
        public boolean isSuccess = true;

    }
    /**
     * Unlike the BaseQuery path, no paging and no path exclusion are applied, so the count covers
     * every matching row.
     */
    private static Cursor createCursor(Uri queryUri, String[] columns, String selection, String[] mimeTypes
            , String orderBy) {

        ContentResolver cr = FoundationContextHolder.getContext().getContentResolver();

        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeTypes);
            cursor = cr.query(queryUri, columns, queryArgs, null);
        } else {
            cursor = cr.query(queryUri, columns, selection, mimeTypes, orderBy);
        }

        return cursor;
    }

    private static String[] getColumns() {
        String[] columns = new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA
        };
        return columns;
    }

    public static CountQueryResult queryAllCount() {
        Uri queryUri = AllQuery.getAllQueryUri();
        String[] mimeTypeArray = AllQuery.getAllMimeTypeArray();
        return queryAllCount(queryUri, mimeTypeArray);
    }

    /**
     * Uses VideoQuery's URI and MIME types so that this count follows the video-only query.
     */
    public static CountQueryResult queryAllVideoCount() {
        Uri queryUri = VideoQuery.getVideoQueryUri();
        String[] mimeTypeArray = VideoQuery.getVideoMimeTypeArray();
        return queryAllCount(queryUri, mimeTypeArray);
    }

    private static CountQueryResult queryAllCount(Uri queryUri, String[] mimeTypeArray) {
        CountQueryResult result = new CountQueryResult();
        Cursor cursor = null;
        try {
            String selection = MediaQueryHelper.buildMimeTypeSelection(mimeTypeArray.length);
            String[] columns = getColumns();
            cursor = createCursor(queryUri, columns, selection, mimeTypeArray, MediaQueryHelper.getDateModifiedOrder());

            // A null cursor throws here and is reported as isSuccess false. An empty cursor leaves
            // coverPath null and count 0.
            if (cursor.moveToFirst()) {
                result.coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            result.count = cursor.getCount();
        } catch (Throwable e) {
            e.printStackTrace();
            result.isSuccess = false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored){}
            }
        }
        return result;
    }
}
