/*
 * Static helpers that give a download's target file its size up front and close streams quietly.
 */
package ctrip.business.filedownloader.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ctrip.business.filedownloader.LocalFileException;

/**
 * 下载文件的本地操作
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Creates (or resets) the file at exactly length bytes, making its folder when missing. */
    public static void createFixedLengthFile(File file, long length) throws LocalFileException {
        File parent = file.getParentFile();
        // The folder is made only when missing; a failed mkdirs is reported as a type 2 error.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new LocalFileException(2, "create dir failed: " + parent);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // setLength grows or truncates to exactly length, so an existing longer file is cut
            // and a shorter one is padded.
            raf.setLength(length);
        } catch (IOException e) {
            throw new LocalFileException(2, "create file failed: " + e.getMessage());
        } finally {
            // Closing in finally releases the file handle whether sizing succeeded or threw.
            close(raf);
        }
    }

    public static void close(Closeable closeable) {
        // Null is ignored and errors from close are dropped.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
