package ctrip.business.pic.support;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import ctrip.business.pic.album.utils.AlbumGalleryHelper;

/**
 * The older picker's gallery helper: file names as AlbumGalleryHelper gives them, and an album's
 * cover.
 */
public class GalleryHelper extends AlbumGalleryHelper {

    /**
     * A small copy of the newest photo of the album (bucket) albumId, or null when it has none.
     */
    public static Bitmap getThumbImage(Context context, int albumId) {
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{String.valueOf(albumId)}, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(path, options);
    }
}
