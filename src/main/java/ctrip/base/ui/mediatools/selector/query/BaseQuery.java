/*
 * Runs paged MediaStore queries off the main thread and hands the results back on the UI thread;
 * subclasses supply the URI, columns, MIME types and row mapping. query submits a task to a shared
 * single-thread executor, and the task calls doQuery. doQuery builds a selection from the MIME
 * types, an optional DATE_TAKEN range, configured path exclusions and an optional bucket id, then
 * opens, maps and closes a cursor. The callback's success flag is whether a list came back, so any
 * exception yields false with a null list.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorLogUtil;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public abstract class BaseQuery {
    /**
     * Shared by every subclass and instance. With at most one thread and an unbounded queue,
     * queries run one at a time in submission order. The idle thread ends after five seconds, and
     * a new one is started for the next task.
     */
    private static final ExecutorService mExecutorService =
            new ThreadPoolExecutor(0, 1, 5L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            return new Thread(r, "MediaQuery");
                        }
                    });

    protected abstract String[] getColumns();

    protected abstract String[] getMimeTypeArray();

    protected abstract Uri getQueryUri();

    protected abstract List<CTMediaSelectorMediaInfo>  getMediaInfoListFromCursor(Cursor cursor);

    /**
     * Matches the literal bucket id of the synthetic all-video album, letting subclasses route
     * that album before any database query runs.
     */
    protected boolean isAllVideoAlbum(String bucketId) {
        return "all_video_album_id".equals(bucketId);
    }

    /**
     * Here offset is a page index, not a row offset, because doQuery multiplies it by limit before
     * querying.
     */
    public void query(int offset, int limit, String bucketId, Pair<Long, Long> duration, @NonNull OnMediaQueryResultCallback resultCallback) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                List<CTMediaSelectorMediaInfo> list = null;
                try {
                    list = doQuery(offset, limit, bucketId, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed query leaves list null, so the UI-thread callback below reports
                    // success as false.
                    CTMediaSelectorLogUtil.logTaskError(e, e.toString());
                }
                final List<CTMediaSelectorMediaInfo> result = list;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onMediaQueryResult(result != null, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the SQL selection and its arguments in the same order as their placeholders: the
     * bucket id when present, then the MIME types, then the two DATE_TAKEN bounds, then one NOT
     * LIKE pattern per configured path. For example, two MIME types, a date range and one path
     * give the arguments [mime1, mime2, begin, end, %path%]. A null bucketId means all media, so
     * no BUCKET_ID condition is applied.
     */
    private Cursor createCursor(String bucketId, String[] columns, String selection, String[] mimeTypes, Pair<Long, Long> duration, String orderBy, int limit, int offset) {
        boolean isAllMedia = bucketId == null;
        String newSelection = null;
        if (selection != null) {
            newSelection = " (" + selection + " ) ";
        }
        String[] newSelectionArgs = mimeTypes;
        if (duration != null) {
            newSelection = newSelection + " and " + MediaStore.MediaColumns.DATE_TAKEN + " >=? and "
                    + MediaStore.MediaColumns.DATE_TAKEN + " <=?";
            String[] durationSelectionArgs = new String[]{String.valueOf(duration.getFirst()), String.valueOf(duration.getSecond())};
            newSelectionArgs = new String[mimeTypes.length + 2];
            System.arraycopy(mimeTypes, 0, newSelectionArgs, 0, mimeTypes.length);
            System.arraycopy(durationSelectionArgs, 0, newSelectionArgs, mimeTypes.length, 2);
        }

        String[] filterPaths = getFilterPathArgs();
        if (filterPaths != null && filterPaths.length > 0) {
            // The loop only counts patterns, adding one NOT LIKE placeholder per entry. The
            // patterns themselves are appended in array order just below, so each one lines up
            // with its placeholder.
            for (String filterPath: filterPaths) {
                newSelection = newSelection + " and " + MediaStore.MediaColumns.DATA + " NOT LIKE ? ";
            }
            newSelectionArgs = MediaQueryHelper.concatStringArrays(newSelectionArgs, filterPaths);
        }

        String[] bucketSelectionArgs = MediaQueryHelper.prependToStringArray(bucketId, newSelectionArgs);
        // The BUCKET_ID placeholder comes first in the text, which is why the bucket id is
        // prepended to the arguments above.
        String bucketSelection = MediaStore.MediaColumns.BUCKET_ID + "=? and " + newSelection;
        ContentResolver cr = FoundationContextHolder.getContext().getContentResolver();
        Uri queryUri = getQueryUri();
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            // On R and later, paging goes through the ContentResolver offset and limit query
            // arguments rather than through SQL text.
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
            // An all-media query gets no selection when no MIME selection exists. A bucket query
            // gets the BUCKET_ID selection whenever one was built.
            if (isAllMedia) {
                if (selection != null) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, newSelection);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, newSelectionArgs);
                }
                cursor = cr.query(queryUri, columns, queryArgs, null);
            } else {
                if (newSelection != null) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, bucketSelection);
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, bucketSelectionArgs);
                }
                cursor = cr.query(queryUri, columns, queryArgs, null);
            }
        } else {
            // Before R, paging is appended to the sort order in SQLite's "LIMIT offset , count"
            // form. For example, offset 100 and limit 50 add " LIMIT 100 , 50", which skips 100
            // rows and returns 50.
            orderBy = orderBy + " LIMIT " + offset + " , " + limit;
            if (isAllMedia) {
                cursor = cr.query(queryUri, columns, newSelection, newSelectionArgs, orderBy);
            } else {
                cursor = cr.query(queryUri, columns, bucketSelection, bucketSelectionArgs, orderBy);
            }
        }
        return cursor;
    }

    private List<CTMediaSelectorMediaInfo> doQuery(int offset, int limit, String bucketId, Pair<Long, Long> duration) {
        String[] mimeTypeArray = getMimeTypeArray();
        String selection = MediaQueryHelper.buildMimeTypeSelection(mimeTypeArray.length);
        Cursor cursor = null;
        List<CTMediaSelectorMediaInfo> list = null;
        try {
            String[] columns = getColumns();
            // Passes limit * offset as the row offset, turning the page index into a row position;
            // for example, page 2 with limit 50 starts at row 100. Exceptions are not caught here
            // and reach the catch in query.
            cursor = createCursor(bucketId, columns, selection, mimeTypeArray, duration, MediaQueryHelper.getDateModifiedOrder(), limit, limit * offset);
            list = getMediaInfoListFromCursor(cursor);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored){}
            }
        }
        return list;
    }

    /**
     * Wraps each configured path in % wildcards so that NOT LIKE excludes any DATA value
     * containing it; for example, "cache" becomes "%cache%". The HashSet drops duplicates, and a
     * null or empty config adds no clause.
     */
    private static String[] getFilterPathArgs() {
        Set<String> pathSet = CTMediaSelectorMCDConfigUtil.getIllegalPathsFromMCD();
        Set<String> sqlPathSet = new HashSet();
        if (pathSet != null && pathSet.size() > 0) {
            for (String path: pathSet) {
                sqlPathSet.add("%" + path + "%");
            }
        }
        return MediaQueryHelper.setToStringArray(sqlPathSet);
    }

    public static final int DEFAULT_PAGE_LIMIT = 50;

    /**
     * Called on the UI thread by BaseQuery.query, where success is false exactly when list is
     * null.
     */
    public interface OnMediaQueryResultCallback {
        void onMediaQueryResult(boolean success, List<CTMediaSelectorMediaInfo> list);
    }
}
