/*
 * Saves captured camera bytes as a JPEG under a temp-media Camera folder, reports its decoded
 * size, and finds the Activity behind a Context. generateImagePath builds a unique target path and
 * creates the folder if it is missing; saveImage then writes to that path and returns a
 * CapturedImage, or null on failure.
 */
package ctrip.base.ui.mediatools.camera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.uimanager.ThemedReactContext;

import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

class CameraImageHelper {

    /**
     * Result of saveImage: the written file plus the pixel width and height read by decoding it
     * back.
     */
    static class CapturedImage {
        File file;
        int width;
        int height;
    }

    /**
     * Returns null when writing throws or when decoding fails. If the bytes don't decode,
     * decodeFile yields null and reading its width throws into the catch. It also returns null
     * when the file ends up missing or zero-length.
     */
    static CapturedImage saveImage(byte[] byArray, String path) {
        CapturedImage image = new CapturedImage();
        File imageFile = new File(path);
        try {
            // try-with-resources flushes and closes the buffered stream before decodeFile reads
            // the file back.
            try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile))) {
                outputStream.write(byArray);
            }
            Bitmap bmp = BitmapFactory.decodeFile(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            image.file = imageFile;
            image.width = bmp.getWidth();
            image.height = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!imageFile.exists() || imageFile.length() == 0) {
            return null;
        }
        return image;
    }

    static String generateImagePath() {
        String dirPath = getCameraDirectory();
        // e.g. "<temp media path>Camera/image_<random UUID>.jpg"; the UUID keeps captures from
        // overwriting one another.
        return dirPath + "image_" + UUID.randomUUID() + ".jpg";
    }

    private static String getCameraDirectory() {
        String dirPath = CTMediaToolsFileStorageManagerUtil.getTempMediaPath() + "Camera" + File.separator;
        File cameraFile = new File(dirPath);
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        return dirPath;
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity or a
     * ThemedReactContext, whose current activity is returned. Any other context returns null.
     */
    static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        else if (context instanceof ThemedReactContext) {
            return ((ThemedReactContext) context).getCurrentActivity();
        }
        else if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }
        else {
            return null;
        }
    }
}
