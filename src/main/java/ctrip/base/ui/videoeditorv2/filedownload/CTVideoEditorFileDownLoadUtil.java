/*
 * Builds the on-disk paths for downloads and checks or deletes files for the download task and
 * manager. Each URL maps to a file inside the given directory, named by the lowercase hex MD5 of
 * the URL. While it is written, a temporary sibling carrying DOWNLOADING_SUFFIX holds the data.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import android.text.TextUtils;

import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.security.MessageDigest;

/**
 * 多端混编-文件下载工具类
 */
public class CTVideoEditorFileDownLoadUtil {

    public final static String DOWNLOADING_SUFFIX = ".download";

    /**
     * Writes each byte as two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer md5Str = new StringBuffer();
        byte digital;
        for (int i = 0, len = bytes.length; i < len; i++) {
            digital = bytes[i];
            md5Str.append(String.format("%02x", digital));
        }
        return md5Str.toString();
    }

    private static String computeMD5(String path) {
        String md5Str = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //参数字节数组
            byte[] bt = path.getBytes();
            byte[] resultByte = messageDigest.digest(bt);
            //转换为16进制
            md5Str = bytesToHexString(resultByte);
        } catch (Exception e) {
        }

        // Stays null if hashing throws.
        return md5Str;
    }

    public static void delFile(String fileTempPath) {
        try {
            if (fileTempPath != null) {
                FileUtil.delFile(fileTempPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件的绝对路径
     */
    public static String getCompleteFilePath(String downPath, String url) {
        String md5Str = computeMD5(url);
        File downFile = new File(downPath);
        String lastStr = "";
        // Adds a separator only when it is missing, so "/a/b" and "/a/b/" both give "/a/b/"
        // followed by the hash.
        if (downPath != null && !downPath.endsWith(File.separator)) {
            lastStr = File.separator;
        }
        String completeFilePath = downPath + lastStr + md5Str;
        // Creates the directory as a side effect, so the caller can write straight to the returned
        // path.
        if (!downFile.exists()) {
            downFile.mkdirs();
        }
        return completeFilePath;
    }

    public static String getTempFilePath(String downPath, String url) {
        String completeFilePath = getCompleteFilePath(downPath, url);
        return completeFilePath + DOWNLOADING_SUFFIX;
    }

    public static boolean isFileNotEmpty(String fileTempPath) {
        boolean isFileNotEmpty = false;
        try {
            if (!TextUtils.isEmpty(fileTempPath)) {
                File mFile = new File(fileTempPath);
                // Missing and zero-length files both count as empty, and so do null or empty
                // paths.
                isFileNotEmpty = mFile.exists() && mFile.length() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFileNotEmpty;
    }
}
