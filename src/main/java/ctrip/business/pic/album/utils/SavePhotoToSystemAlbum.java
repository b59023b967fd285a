/*
 * Saves a local photo file into the device's shared image collection through MediaStore, and can
 * first tag the file with the current location. insertToSystemAlbum creates the MediaStore row,
 * then copies the bytes into it. If the copy fails, it deletes the row again, so no empty entry is
 * left behind. Its folder field depends on the Android version: a relative path from Android 10
 * on, a full file path before that.
 */
package ctrip.business.pic.album.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.media.ExifLocationWriter;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Puts shot photos into the system album, with where they were taken.
 */
public class SavePhotoToSystemAlbum {

    /**
     * Writes the device's current location into the photo's EXIF, when it is known.
     */
    public static void saveCurrentLocationToExif(String path) {
        // The location comes from the external API provider. Only its first two entries are passed
        // on, in order.
        double[] location = CTMediaToolsExternalApiProvider.getCurrentLocation();
        // Skips silently when there is no location, no path, or no file at the path, so callers
        // need not check first.
        if (location != null && path != null && new File(path).exists()) {
            ExifLocationWriter.writeGpsLocation(path, location[0], location[1]);
        }
    }

    /**
     * Copies the photo into the media store as displayName in the album folder dirName (relative to
     * shared storage from Android 10 on, absolute before), off the calling thread.
     */
    public static void insertToSystemAlbumBackgroundThread(final String path, final String dirName, final String displayName) {
        // The Uri from insertToSystemAlbum is dropped here, so background callers cannot learn
        // whether the save worked.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                insertToSystemAlbum(path, dirName, displayName);
            }
        });
    }

    /**
     * Returns the new content Uri, or null when the source file is missing, the insert yields no
     * Uri, or any step throws.
     */
    static Uri insertToSystemAlbum(String path, String dirName, String displayName) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        ContentResolver resolver = FoundationContextHolder.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is the time of saving, not read from the photo.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, dirName);
        } else {
            values.put(MediaStore.Images.Media.DATA, dirName + displayName);
        }
        Uri uri = null;
        try {
            // The row exists from here on, so every failure after this line goes to the catch,
            // which deletes it.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // try-with-resources closes both streams before the Uri is returned, so the written
            // data is flushed first.
            try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    // A null stream is turned into an exception so that the catch removes the row
                    // already inserted.
                    throw new IOException("no output stream");
                }
                // Copies in 8 KB chunks until read returns no more bytes, so the whole file is
                // never held in memory.
                byte[] buffer = new byte[8192];
                int read;
                while (out != null && (read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return uri;
        } catch (Exception e) {
            LogUtil.e("SavePhotoToSystemAlbum", "insert failed", e);
            if (uri != null) {
                try {
                    // A failed delete is only logged; the method still returns null.
                    resolver.delete(uri, null, null);
                } catch (Exception deleteError) {
                    LogUtil.e("SavePhotoToSystemAlbum", "delete failed", deleteError);
                }
            }
            return null;
        }
    }
}
