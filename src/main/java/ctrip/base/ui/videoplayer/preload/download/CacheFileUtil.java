/*
 * Refreshes a cache file's last-modified time. When setLastModified is refused, it falls back to
 * rewriting the file's last byte, and an empty file is recreated instead.
 */
package ctrip.base.ui.videoplayer.preload.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class CacheFileUtil {

    /**
     * 通过重写最后一个字节更新lastModified，空文件则重新创建
     */
    static void rewriteLastByte(File file) throws IOException {
        long length = file.length();
        if (length == 0) {
            recreateEmptyFile(file); // 重新创建0字节文件
        } else {
            RandomAccessFile accessFile = null;
            try {
                accessFile = new RandomAccessFile(file, "rwd");
                accessFile.seek(length - 1);
                byte lastByte = accessFile.readByte();
                accessFile.seek(length - 1);
                accessFile.write(lastByte);
            } finally {
                if (accessFile != null) {
                    accessFile.close();
                }
            }
        }
    }

    private static void recreateEmptyFile(File file) throws IOException {
        // Because of the short-circuit, the create is skipped when the delete fails; either
        // failure ends in an IOException.
        boolean success = file.delete() &&
                file.createNewFile();
        if (!success) {
            throw new IOException("Error recreate zero-size file " + file);
        }
    }

    /**
     * Missing files are left alone; any exception, including one from the fallback rewrite, is
     * printed and swallowed.
     */
    static void touchFile(File file) {
        try {
            if (file.exists()) {
                if (!file.setLastModified(System.currentTimeMillis())) {
                    rewriteLastByte(file); // 去更新lastModified
                    file.lastModified();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
