/*
 * Decodes an image scaled down to a bounded side, turns it upright from its EXIF rotation and
 * writes it out, either as a thumbnail or as a copy. The copy keeps lowering its JPEG quality and
 * then its size until the bytes fit maxSize. Decoding happens in two passes: a power-of-two sample
 * size first, then an exact scale. Each step that makes a new Bitmap recycles the old one only
 * when it really is a different object. Failures in thumbnails and EXIF copying are logged as a
 * dev trace instead of being thrown.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Shrinks picked and shot images before they are shown or uploaded: thumbnails, and copies
 * compressed to a byte size (maxSize 0 keeps the quality and only bounds the dimensions), turned
 * upright and, when asked, with their EXIF kept.
 */
public class ImagePickerUtil {
    /** Longest side of a copy made without a byte limit. */
    private static final int MAX_SIDE = 2048;
    /**
     * Quality of the first encode; the loop then steps it down by 10 to MIN_QUALITY: 90, 80, 70,
     * 60, 50, 40, 30.
     */
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 30;

    public static String compressImageByScaleSize(String srcPath, String destPath, int maxSize, boolean needExif) throws IOException {
        // Turns the pixels upright by default.
        return compressImageByScaleSize(srcPath, destPath, maxSize, needExif, true);
    }

    public static String compressImageByScaleSize(String srcPath, String destPath, int maxSize, boolean needExif, boolean needRotate) throws IOException {
        // A missing source or an empty path gives null rather than an exception; only the final
        // file write can throw IOException.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath) || !new File(srcPath).exists()) {
            return null;
        }
        Bitmap bitmap = decode(srcPath, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        if (needRotate) {
            bitmap = rotateByExif(srcPath, bitmap);
        }
        // PNG is kept only for a .png source with no byte limit; with a limit every image is
        // encoded as JPEG, so the quality steps have an effect.
        Bitmap.CompressFormat format = srcPath.toLowerCase().endsWith(".png") && maxSize <= 0
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        byte[] data = encode(bitmap, format, START_QUALITY);
        int quality = START_QUALITY;
        // With maxSize 0 or below the loop never runs and the first encode is written as is.
        while (maxSize > 0 && data.length > maxSize) {
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                // Once quality has reached 30, each further round keeps that quality and shrinks
                // both sides to four fifths, e.g. 2048x1536 becomes 1638x1228, then 1310x982.
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5), Math.max(1, bitmap.getHeight() * 4 / 5), true);
                if (smaller != bitmap) {
                    bitmap.recycle();
                }
                bitmap = smaller;
                // Stops when a side reaches 1 pixel, so an unreachable maxSize ends with the
                // smallest image written even though it is still too large.
                if (bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                    break;
                }
            }
            data = encode(bitmap, format, quality);
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(data);
        }
        // EXIF is written only into JPEG output, and only after the file exists, because copyExif
        // opens destPath.
        if (needExif && format == Bitmap.CompressFormat.JPEG) {
            copyExif(srcPath, destPath, needRotate);
        }
        return destPath;
    }

    /**
     * A thumbnail whose longer side is at most size pixels, or null when the image can't be read.
     */
    public static String createThumbnail(String srcPath, String destPath, int size) {
        try {
            // Decodes at twice the target size so the final scale below is a real downscale from a
            // sharper bitmap.
            Bitmap bitmap = decode(srcPath, size * 2);
            if (bitmap == null) {
                return null;
            }
            bitmap = rotateByExif(srcPath, bitmap);
            // Capped at 1, so a small image is never enlarged; e.g. size 200 and a decoded 400x300
            // gives a scale of 0.5 and a 200x150 thumbnail.
            float scale = Math.min(1f, size / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(dest)) {
                out.write(encode(thumb, Bitmap.CompressFormat.JPEG, START_QUALITY));
            }
            return destPath;
        } catch (Exception e) {
            // Any failure, including an unreadable image or a failed write, is logged and turned
            // into null.
            logImageHandleErro(e, srcPath, destPath, "createThumbnail");
            return null;
        }
    }

    /**
     * Sends the two paths, the caller's tag and the full stack trace as one dev trace event.
     */
    public static void logImageHandleErro(Throwable e, String srcPath, String destPath, String from) {
        Map<String, Object> map = new HashMap<>();
        map.put("srcPath", srcPath);
        map.put("destPath", destPath);
        map.put("from", from);
        map.put("error", Log.getStackTraceString(e));
        UBTLogUtil.logDevTrace("o_image_handle_error", map);
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the dimensions are read; zero or negative dimensions mean
        // the file is not a decodable image.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while half the current sampled side would still be at least maxSide;
        // e.g. a 9000-pixel side with maxSide 2048 stops at 4 (9000/8 = 1125 is below it),
        // decoding about 2250 pixels.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only gets within a factor of two, so an exact scale brings the longest side
        // down to maxSide, e.g. about 2250 to 2048.
        if (longest > maxSide) {
            float scale = maxSide / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static int exifDegrees(String path) {
        try {
            // Any EXIF read failure counts as 0 degrees, so the image is kept as decoded.
            return new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degrees = exifDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap can hand back the same object, which is why the old bitmap is recycled only
        // when the result differs.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * Capture time, camera make and model, GPS position and orientation are copied; other tags in
     * the source are not.
     */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_ORIENTATION,
    };

    private static void copyExif(String srcPath, String destPath, boolean rotated) {
        try {
            ExifInterface src = new ExifInterface(srcPath);
            ExifInterface dest = new ExifInterface(destPath);
            for (String tag : EXIF_TAGS) {
                String value = src.getAttribute(tag);
                if (value != null) {
                    dest.setAttribute(tag, value);
                }
            }
            if (rotated) {
                // The pixels were already turned, so the orientation is reset to normal to stop
                // viewers turning the image a second time.
                dest.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            }
            dest.saveAttributes();
        } catch (Exception e) {
            // A failure here leaves the written copy in place without its metadata.
            logImageHandleErro(e, srcPath, destPath, "copyExif");
        }
    }
}
