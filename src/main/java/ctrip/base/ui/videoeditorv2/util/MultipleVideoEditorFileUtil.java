package ctrip.base.ui.videoeditorv2.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ctrip.foundation.FoundationContextHolder;

/**
 * Where the video editor keeps its files.
 */
public class MultipleVideoEditorFileUtil {

    /** Saves a cover as a JPEG in the editor's cache folder; its path, or null without a bitmap. */
    public static String saveCoverBitmapToDisk(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(FoundationContextHolder.getContext().getCacheDir(), "videoeditor/cover");
        dir.mkdirs();
        File file = new File(dir, "cover_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A new file in the editor's cache folder for an exported video. */
    public static String getGenerateVideoPath() {
        File dir = new File(FoundationContextHolder.getContext().getCacheDir(), "videoeditor/video");
        dir.mkdirs();
        return new File(dir, "edit_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
