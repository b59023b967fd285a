package ctrip.business.pic.album.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

/**
 * An image file's size and type, read from its header without decoding its pixels. The size is
 * the upright one: a photo stored sideways reports its width and height swapped back.
 */
public class ImageGetMetadataUtil {

    public static class ImageData {
        public int width;
        public int height;
        public String mimeType;
    }

    public static ImageData getImageMetadata(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        ImageData data = new ImageData();
        data.width = options.outWidth;
        data.height = options.outHeight;
        data.mimeType = options.outMimeType;
        try {
            int degrees = new ExifInterface(path).getRotationDegrees();
            if (degrees == 90 || degrees == 270) {
                data.width = options.outHeight;
                data.height = options.outWidth;
            }
        } catch (Exception ignored) {
        }
        return data;
    }
}
