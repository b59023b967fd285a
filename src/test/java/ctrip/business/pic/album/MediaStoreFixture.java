/*
 * Answers MediaStore.AUTHORITY from one in-memory SQLite table, so tests can insert media rows
 * through the content resolver and the code under test can query them. query narrows the rows by
 * the Uri's path. A path holding /images/ or /video/ adds a media_type filter, and any other path
 * sees every row. insert, update and delete ignore the Uri and act on the same table. media builds
 * the row values that the tests insert.
 */
package ctrip.business.pic.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's media store as a test run fills it: one table of files, answered under the
 * "media" authority for the files, images and video collections.
 */
public class MediaStoreFixture extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens a database that lives only in memory, so each provider instance
        // starts empty.
        db = SQLiteDatabase.create(null);
        // Column names follow MediaStore's. media leaves orientation, duration, width and height
        // null unless a caller adds them, as VideoPickTest does with duration.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_id TEXT, bucket_display_name TEXT,"
                + " _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, date_added INTEGER, orientation INTEGER, duration INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        String path = uri.getPath();
        if (path.contains("/images/")) {
            // appendWhere is ANDed with the caller's selection. For example, an images Uri with
            // selection bucket_id=? returns only the image rows of that bucket.
            builder.appendWhere("media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (path.contains("/video/")) {
            builder.appendWhere("media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        // sortOrder is passed through unchanged, so any newest-first ordering comes from the
        // caller.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to whatever Uri the caller passed. For example, id 3 yields
        // that Uri plus /3.
        long id = db.insert("files", null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A picture or video the run "took": its file path, album and type. */
    public static ContentValues media(int mediaType, String bucketId, String bucketName, String path, String mimeType, long modified) {
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucketName);
        values.put("_data", path);
        // The display name is the text after the last slash, so .../DCIM/Camera/p0.jpg gives
        // p0.jpg. A path with no slash is kept whole, since lastIndexOf returns -1.
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("mime_type", mimeType);
        values.put("media_type", mediaType);
        // The size is fixed at 1024 whatever the real file holds.
        values.put("_size", 1024);
        values.put("date_modified", modified);
        // datetaken is in milliseconds, while date_modified and date_added are in seconds, so
        // modified 100 gives datetaken 100000.
        values.put("datetaken", modified * 1000);
        values.put("date_added", modified);
        return values;
    }
}
