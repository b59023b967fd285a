/*
 * Saves a local image file into the device's public Pictures collection. saveImage first settles
 * write permission, asking at runtime only below Android Q and treating it as granted from Q on.
 * It then copies the file on a background thread, either to a path under the public Pictures
 * directory or into a MediaStore row it inserts. A successful copy sends a media-scanner broadcast
 * and an optional toast, while a failure after a MediaStore insert deletes that row. saveImage
 * returns nothing, so the caller never learns of a denial or failure.
 */
package com.ctrip.ctbeston.webview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PosterSaver {

    /**
     * 保存图片到相册
     */
    public static void saveImage(Activity activity, String url, boolean showToast) {

        // The copy is started only when isGranted is true; a denial ends the flow with no further
        // action.
        checkWritePermission(activity,new PermissionCallback() {
            @Override
            public void onRequestPermissionCallback(boolean isGranted) {
                if (isGranted) {
                    saveImageAsync(url, showToast);
                }
            }
        });
    }

    /**
     * Receives the outcome of the write-permission check, either directly from
     * checkWritePermission or later from PermissionRequestCallback.
     */
    interface PermissionCallback{
        void onRequestPermissionCallback(boolean isGranted);
    }

    /**
     * API Level < 29
     */
    private static boolean isBelowAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    private static void checkWritePermission(Activity activity, PermissionCallback callback) {
        // Below Q a runtime request is needed, but without an activity it can't be shown, so false
        // is reported; from Q on the MediaStore insert path is used and true is reported at once.
        if (isBelowAndroidQ()) {
            if (activity == null) {
                callback.onRequestPermissionCallback(false);
            } else {
                runOnMainThread(new PermissionRequestTask(activity,callback));
            }
        } else {
            callback.onRequestPermissionCallback(true);
        }
    }

    private static void saveImageAsync(final String sourcePath, final boolean showToast) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                copyImageToGallery(sourcePath, showToast);
            }
        });
    }

    /**
     * Runs the task inline when already on the main thread and otherwise posts it to the UI
     * thread, so the permission request always starts on the main thread.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Returns true only when the bytes were fully copied; an empty path or a missing source file
     * returns false before anything is written to the gallery.
     */
    private static boolean copyImageToGallery(final String src, final boolean showToast) {

        if (TextUtils.isEmpty(src)) {
            return false;
        }

        boolean success = false;

        FileInputStream is = null;
        FileOutputStream fos = null;
        // Set only on the MediaStore path, so the cleanup in finally deletes only a row that this
        // call inserted.
        Uri insertedUri = null;//插入到相册的记录

        try {
            File sourceFile = new File(src);
            if (!sourceFile.exists()) {
                return false;
            }

            // Names the file from a millisecond timestamp, e.g. 1700000000000 becomes
            // 1700000000000.jpg.
            final String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            String targetFilePath = "";//保存到相册的路径
            Uri uri = null;//保存到相册的uri
            if (isBelowAndroidQ()) {

                String galleryPath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                        File.separator;

                File file = new File(galleryPath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String storagePath = galleryPath + File.separator + fileName;
                File targetFile = new File(storagePath);
                fos = new FileOutputStream(targetFile);
                uri = Uri.fromFile(targetFile);
                targetFilePath = targetFile.getAbsolutePath();
            } else {
                long currentTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime);
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime);
                values.put(MediaStore.MediaColumns.TITLE, "分享海报");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // insert may return null; then fos stays null, the copy below is skipped and the
                // result is false.
                uri = FoundationContextHolder.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                insertedUri = uri;
                if (uri != null) {
                    fos = (FileOutputStream) FoundationContextHolder.context.getContentResolver().openOutputStream(uri);
                    // This path is used only in the toast text.
                    targetFilePath = getImagePathFromUri(uri);
                }
            }
            is = new FileInputStream(sourceFile);
            // The scan broadcast, success flag and toast all depend on a complete copy, so
            // showToast has no effect when the copy fails.
            if (fos != null && FileUtil.copyFile(is, fos)) {
                //通知图库更新
                FoundationContextHolder.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                success = true;
                if (uri != null && showToast) {
                    CommonUtil.showToast( "已保存到" + targetFilePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            // Removes the MediaStore entry when the copy failed or threw, so no empty image is
            // left in the gallery.
            if (!success && insertedUri != null) {
                try {
                    FoundationContextHolder.context.getContentResolver().delete(insertedUri, null, null);
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    /**
     * Reads the DATA column of the given row and falls back to the URI's own path when the query
     * returns no cursor or no rows.
     */
    private static String getImagePathFromUri(Uri uri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = FoundationContextHolder.context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                result = cursor.getString(idx);
            } else {
                result = uri.getPath();
            }
            cursor.close();
        }
        return result;
    }

}
