/*
 * Builds one MediaStore selection from three parts: the allowed MIME types, a positive size and,
 * for a nonzero albumId, the bucket id. It runs that selection twice, first for the row count
 * alone and then for the page's columns, sorted and paged by MediaBaseTask. Rows that the
 * callback's needFilter rejects are skipped, so a page can hold fewer images than the total says.
 * The list and the count then reach the callback through AlbumExecutor's UI runner.
 */
package ctrip.business.pic.album.task;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.util.LogUtil;

/**
 * Reads one page of the images of an album (albumId 0: all albums) from MediaStore and posts it,
 * with the album's total, on the UI thread. GIFs are left out when the config hides them.
 */
@WorkerThread
public class ImageTask extends MediaBaseTask {
    private static final String TAG = "ImageTask";
    /**
     * Each type here becomes one "=?" placeholder in the selection, and the arguments are added in
     * this same order, so the two stay matched.
     */
    private static final String[] MIME_TYPES = {"image/jpeg", "image/png", "image/jpg", "image/gif"};
    private static final String[] MIME_TYPES_WITHOUT_GIF = {"image/jpeg", "image/png", "image/jpg"};
    /**
     * Columns read for each row. getColumnIndexOrThrow throws for a column the cursor lacks, and
     * that ends the loop in the catch.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION,
    };

    public void start(AlbumConfig albumConfig, Context context, int page, int albumId, final IImageTaskCallback callback) {
        final ArrayList<ImageInfo> images = new ArrayList<>();
        int count = 0;
        // A null config counts as showing GIFs. Example: with showGif false, three types give
        // (mime_type=? or mime_type=? or mime_type=?) and _size>0.
        String[] mimeTypes = albumConfig == null || albumConfig.isShowGif() ? MIME_TYPES : MIME_TYPES_WITHOUT_GIF;
        StringBuilder selection = new StringBuilder("(");
        for (int i = 0; i < mimeTypes.length; i++) {
            // No " or " goes before the first term, so the brackets hold a plain OR of the types.
            selection.append(i == 0 ? "" : " or ").append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        }
        selection.append(") and ").append(MediaStore.Images.Media.SIZE).append(">0");
        ArrayList<String> args = new ArrayList<>();
        for (String type : mimeTypes) {
            args.add(type);
        }
        // With albumId 0 the bucket test is left out, so every album is searched. The bucket id is
        // added last, so it lines up with the last placeholder.
        if (albumId != 0) {
            selection.append(" and ").append(MediaStore.Images.Media.BUCKET_ID).append("=?");
            args.add(String.valueOf(albumId));
        }
        String[] selectionArgs = args.toArray(new String[0]);
        Cursor cursor = null;
        try {
            // The count pass asks only for _ID, with no order or limit, so getCount is the album's
            // full total rather than the page size.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    selection.toString(), selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            // The sort string carries LIMIT and OFFSET, newest modified first. Example: page 2
            // reads rows 100 to 149 with the page size of 50.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    selection.toString(), selectionArgs, getPageSortTypeSQL(albumConfig, page));
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Filtered images are dropped before any other column is read, but the total from
                // the count pass still includes them.
                if (callback.needFilter(path)) {
                    continue;
                }
                ImageInfo image = new ImageInfo();
                image.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                image.allPath = path;
                image.path = path;
                image.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                image.imageType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                image.dateTakenTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                image.modifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                image.rotate = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                // Content URI built from the row id under the external images collection.
                image.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.id).toString();
                images.add(image);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "load images failed", e);
            // On failure the total becomes the number of images read before the error, so the
            // caller isn't told of images it didn't get. If the count query itself threw, that
            // number is 0.
            count = images.size();
        } finally {
            // The count cursor was closed right after use, so only the page cursor can still be
            // open here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        final int total = count;
        // Hands the list and total to the callback through AlbumExecutor's UI runner, as the class
        // comment promises.
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postMedia(images, total);
            }
        });
    }
}
