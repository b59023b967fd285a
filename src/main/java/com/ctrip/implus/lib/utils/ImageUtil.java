package com.ctrip.implus.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares chat images for sending: a thumbnail, a compressed upload copy, their sizes and type.
 */
public class ImageUtil {
    private static final int THUMBNAIL_MAX_SIDE = 240;

    /**
     * The folder for the chat's image files, ending with a separator.
     */
    public static String getFolderPath() {
        Context context = ContextHolder.getContext();
        File folder = new File(context == null ? System.getProperty("java.io.tmpdir") : context.getCacheDir().getPath(), "implus_images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath() + File.separator;
    }

    /**
     * The size of an image file from its header alone.
     */
    public static BitmapFactory.Options getImageOpts(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * The MIME type of an image file from its header, e.g. "image/jpeg"; null when unreadable.
     */
    public static String getMediaType(String path) {
        return getImageOpts(path).outMimeType;
    }

    /**
     * The size suffix the image server serves a thumbnail under, e.g. "_W240_H180".
     */
    public static String getThumbnailSizeForServer(String thumbPath) {
        BitmapFactory.Options options = getImageOpts(thumbPath);
        return "_W" + Math.max(options.outWidth, 0) + "_H" + Math.max(options.outHeight, 0);
    }

    /**
     * Writes a JPEG no larger than 240 pixels on its longer side.
     */
    public static void createThumbnail(String srcPath, String thumbPath) {
        BitmapFactory.Options bounds = getImageOpts(srcPath);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= THUMBNAIL_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, THUMBNAIL_MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        write(thumb, 85, thumbPath);
    }

    /**
     * Writes a JPEG of at most maxSize bytes, lowering the quality as needed; returns the path of
     * the file to upload, the source itself when it cannot be decoded.
     */
    public static String createUploadImage(String srcPath, String destPath, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream file = new FileOutputStream(destPath)) {
            out.writeTo(file);
            return destPath;
        } catch (IOException e) {
            return srcPath;
        }
    }

    private static void write(Bitmap bitmap, int quality, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException ignored) {
        }
    }
}
