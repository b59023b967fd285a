/*
 * Copies the EXIF user comment from one image file to another when the AIGC config switch is on,
 * and sends a metric before and after the write.
 */
package ctrip.base.ui.imageeditor.aigc;

import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

public class CTImageAIGCUtil {

    private static String readUserCommentFromFile(String srcFilePath) {
        try {
            final  ExifInterface srcExifInterface = new ExifInterface(srcFilePath);
            // Returns null when the tag is absent. An unreadable file also yields null, after its
            // stack trace is printed.
            return srcExifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从 srcFilePath 中读取 aigc 信息，然后写入到 destFilePath 中
     *
     * @param srcFilePath  源文件
     * @param destFilePath 目标文件
     */
    public static void saveAIGCCommentToTargetFile(String srcFilePath, String destFilePath) {
        if (!AIGCConfigHelper.isAIGCOpen()){
            return;
        }
        try {
            final String uc = readUserCommentFromFile(srcFilePath);
            // An empty or missing comment skips the write, so the destination file is left
            // unchanged.
            if (!TextUtils.isEmpty(uc)) {
                AIGCLogger.logReadMetric(uc);
                final  ExifInterface exif = new ExifInterface(destFilePath);
                exif.setAttribute(ExifInterface.TAG_USER_COMMENT, uc);
                // Rewrites the destination's EXIF data. Any exception ends the copy without a
                // write metric and without telling the caller.
                exif.saveAttributes();
                AIGCLogger.logWriteMetric(uc);
            }
        } catch (Exception e) { }
    }
}
