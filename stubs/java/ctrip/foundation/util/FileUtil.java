// Stand-in for the travel platform's foundation library: FileUtil's folders and file helpers.
// Files live under the app's own external files folder (its files folder when that is missing).
package ctrip.foundation.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ctrip.foundation.FoundationContextHolder;

public class FileUtil {
    public static final String FOLDER = rootFolder();
    public static final String CACHE_FOLDER = FOLDER + "/cache";
    public static final String MEDIA_FOLDER = FOLDER + "/media";

    private static String rootFolder() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return new File(System.getProperty("java.io.tmpdir"), "ctrip").getAbsolutePath();
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getExternalDirPath() {
        Context context = FoundationContextHolder.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? FOLDER : dir.getAbsolutePath();
    }

    public static File getExternalDir() {
        return new File(getExternalDirPath());
    }

    public static String getPersistentMediaFolder() {
        return FOLDER + "/persistent";
    }

    /** A content Uri through the app's FileProvider ("<package>.fileprovider"). */
    public static Uri getFileUri(File file) {
        Context context = FoundationContextHolder.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static boolean copyFile(String fromPath, String toPath) {
        try {
            File to = new File(toPath);
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return copyFile(new FileInputStream(fromPath), new FileOutputStream(to));
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copyFile failed", e);
            return false;
        }
    }

    public static boolean copyFile(File from, File to) throws IOException {
        return copyFile(from.getAbsolutePath(), to.getAbsolutePath());
    }

    /** Unpacks a zip file into the folder, refusing entries that would land outside it. */
    public static boolean unZipFile(File zipFile, File outDir) {
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new FileInputStream(zipFile))) {
            String root = outDir.getCanonicalPath() + File.separator;
            java.util.zip.ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "unZipFile failed", e);
            return false;
        }
    }

    /** Copies and closes both streams. */
    public static boolean copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copyFile failed", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static byte[] readBinaryFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String file2String(File file) {
        byte[] bytes = readBinaryFromFile(file.getAbsolutePath());
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void deleteFolderAndFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderAndFile(child);
                }
            }
        }
        file.delete();
    }

    public static void delDir(String path) {
        if (path != null) {
            deleteFolderAndFile(new File(path));
        }
    }

    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
