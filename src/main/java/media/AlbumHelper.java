/*
 * Queries MediaStore for every external image, newest first, and groups the rows by bucket name in
 * a LinkedHashMap. Each bucket is added the first time it is met, so albums come out ordered by
 * their newest photo. A null or failing cursor yields the albums built so far, possibly none.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ctrip.ctbeston.util.support.AlbumInfo;
import com.ctrip.ctbeston.util.support.ImageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Reads the device's photos grouped by folder (bucket), newest first; an album's own path and
 * name are those of its first photo and folder.
 */
public class AlbumHelper {
    public static LinkedList<AlbumInfo> loadAlbumInfos(Context context) {
        LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by index, so they must stay in the order of the columns array:
                // id, data, bucket name, date added.
                String path = cursor.getString(1);
                String bucket = cursor.getString(2);
                ImageInfo image = ImageInfo.obtain(path);
                image.id = cursor.getInt(0);
                // DATE_ADDED is kept as its number written out as text.
                image.createTime = String.valueOf(cursor.getLong(3));
                // A null bucket is a map key of its own, so all such photos share one album with
                // an empty name.
                AlbumInfo album = albums.get(bucket);
                if (album == null) {
                    album = new AlbumInfo();
                    album.displayName = bucket == null ? "" : bucket;
                    // Rows arrive newest first, so allPath is the bucket's newest photo.
                    album.allPath = path;
                    album.images = new ArrayList<>();
                    albums.put(bucket, album);
                }
                album.images.add(image);
            }
        } catch (Exception e) {
            // Any exception ends the scan early, and finally still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new LinkedList<>(albums.values());
    }
}
