package ctrip.business.videoupload.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import ctrip.foundation.FoundationContextHolder;

/**
 * The video file's side of a multipart upload: its 5 MB blocks, their MD5s, and the folder where
 * compressed copies wait for their upload.
 */
public class VideoUploadFileUtil {
    /** The part size the upload asks for when it creates its upload id. */
    public static final long BLOCK_SIZE = 5242880L;
    private static final String CACHE_DIR = "video_upload";

    public static int getBlockCount(File file) {
        if (file == null || !file.exists() || file.length() <= 0) {
            return 0;
        }
        return (int) ((file.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }

    /**
     * The bytes of block blockIndex (0-based); the last block may be shorter.
     */
    public static byte[] getBlockData(File file, int blockIndex) throws IOException {
        long offset = blockIndex * BLOCK_SIZE;
        long length = Math.min(BLOCK_SIZE, file.length() - offset);
        if (blockIndex < 0 || length <= 0) {
            throw new IOException("block " + blockIndex + " is outside " + file);
        }
        byte[] data = new byte[(int) length];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            raf.readFully(data);
        }
        return data;
    }

    /**
     * The Content-MD5 of a block: its MD5 digest in Base64.
     */
    public static String getBlockMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static File cacheDir() {
        File dir = new File(FoundationContextHolder.getContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Where the compressed copy of a video goes.
     */
    public static String getFileEditCachePath(String filePath) {
        String name = TextUtils.isEmpty(filePath) ? "video" : new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(cacheDir(), base + "_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public static void clearCacheDir() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String baseInfo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return file.getName() + "," + file.length() + "," + file.lastModified();
    }

    public static void updateFileBaseInfo(String filePath) {
        VideoUploadTraceUtil.setFileBaseInfo(baseInfo(filePath));
    }

    public static void updateTrulyUploadFileBaseInfo(String filePath) {
        VideoUploadTraceUtil.setTrulyUploadFileBaseInfo(baseInfo(filePath));
    }
}
