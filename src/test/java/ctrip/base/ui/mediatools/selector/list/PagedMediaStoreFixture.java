/*
 * Media store provider for tests that answers the Bundle-based query by running the parent's
 * selection and sort query, then copying only the rows inside the requested offset and limit
 * window into a new MatrixCursor.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import ctrip.business.pic.album.MediaStoreFixture;

/** The run's media store, answering a page (offset and limit) the way Android 11+ asks for one. */
public class PagedMediaStoreFixture extends MediaStoreFixture {
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        Cursor all = query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));
        int offset = args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        // A missing offset starts at row 0, and a missing limit means no cap.
        int limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE);
        MatrixCursor page = new MatrixCursor(all.getColumnNames());
        // The loop ends at the window's end or when moveToPosition fails past the last row, so an
        // offset beyond the data returns an empty page with the same columns.
        for (int row = offset; row < offset + limit && all.moveToPosition(row); row++) {
            Object[] values = new Object[all.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                // Every value is copied as a string; MatrixCursor parses strings when a reader
                // later calls getInt or getLong.
                values[i] = all.getString(i);
            }
            page.addRow(values);
        }
        // The full cursor is closed once its rows are copied; only the page goes back to the
        // caller.
        all.close();
        return page;
    }
}
