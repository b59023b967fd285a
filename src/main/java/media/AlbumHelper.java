package media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ctrip.ctbeston.util.support.AlbumInfo;
import com.ctrip.ctbeston.util.support.ImageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Reads the device's photos from the media store, newest first, grouped into albums by their
 * folder (bucket). An album's cover is its newest photo.
 */
public class AlbumHelper {

    public static LinkedList<AlbumInfo> loadAlbumInfos(Context context) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
        Map<String, AlbumInfo> albums = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageInfo image = ImageInfo.obtain(cursor.getString(1));
                image.id = cursor.getInt(0);
                image.displayName = cursor.getString(2) == null ? "" : cursor.getString(2);
                image.createTime = cursor.getString(4);
                image.rotate = cursor.getInt(5);
                String bucket = cursor.getString(3) == null ? "" : cursor.getString(3);
                AlbumInfo album = albums.get(bucket);
                if (album == null) {
                    album = new AlbumInfo();
                    album.displayName = bucket;
                    album.allPath = image.allPath;
                    album.id = image.id;
                    album.images = new ArrayList<>();
                    albums.put(bucket, album);
                }
                album.images.add(image);
            }
        }
        return new LinkedList<>(albums.values());
    }
}
