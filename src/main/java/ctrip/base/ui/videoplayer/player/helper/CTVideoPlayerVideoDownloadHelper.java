/*
 * Saves a remote video into the device's shared video collection and shows a cancellable progress
 * dialog. doVideoFileDownload asks for write permission below Android 10. It then reuses a
 * finished cache or downloader file, or queues a download to a temp path named by the URL's MD5,
 * with progress scaled to 0–99. When a file exists, saveFile runs on a background thread. It
 * inserts a MediaStore row built from the file's metadata, copies the bytes into it, and on
 * success sets progress to 100, then shows a toast and closes the dialog. The isCancel flag, set
 * by the cancel button, skips the save and the final toast.
 */
package ctrip.base.ui.videoplayer.player.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerStorageApiProvider;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageData;
import ctrip.base.ui.videoplayer.language.CTVideoPlayerLanguageManager;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerPermissionUtil;
import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class CTVideoPlayerVideoDownloadHelper {
    /**
     * Folder name placed under Movies for saved videos.
     */
    public static String VIDEO_ALBUM_NAME = "trip";
    /**
     * Download progress stops at 99; only a finished gallery copy sets 100.
     */
    private final int downloadSuccessProgress = 99;
    /**
     * Reset for each download and read from both background and UI threads.
     */
    private boolean isCancel;
    private Activity mActivity;
    /**
     * Created lazily and reused by later downloads from the same helper.
     */
    private VideoTaskCircleProgressDialog mProgressDialog;

    public CTVideoPlayerVideoDownloadHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * On Android 10 (Q) and later, no write permission is requested and RELATIVE_PATH places the
     * file.
     */
    private static boolean isAboveAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public void doVideoFileDownload(final String videoUrl) {
        // A null activity or an empty URL returns silently, with no dialog.
        if (mActivity == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (isAboveAndroid10()) {
            doVideoFileDownloadAction(videoUrl);
        } else {
            // The download goes ahead only when permission is granted; a denial does nothing more
            // here.
            VideoPlayerExternalApiProvider.checkHasWriteFilePermission(mActivity, new CTVideoPlayerPermissionUtil.OnCheckHasWriteFilePermission() {
                @Override
                public void onPermissionCheck(boolean hasPermission) {
                    if (hasPermission) {
                        doVideoFileDownloadAction(videoUrl);
                    }
                }
            });
        }
    }

    /**
     * Looks in the video cache first, then asks the downloader for a finished file stored under
     * the same URL key; the result may be null or empty when neither has one.
     */
    private String findExitFileByVideoUrl(String videoUrl) {
        String filePath = CTVideoCacheManager.getInstance().getCompleteFilePath(videoUrl);
        if (TextUtils.isEmpty(filePath) && FileDownloader.getInstance().isDone(videoUrl)) {
            filePath = FileDownloader.getInstance().getFilePath(videoUrl);
        }
        return filePath;
    }

    private void doVideoFileDownloadAction(final String videoUrl) {
        // Cleared so that a cancel from an earlier download does not block this save.
        isCancel = false;
        showLoading(videoUrl);
        final String filePath = findExitFileByVideoUrl(videoUrl);
        // An existing non-empty file skips the network, and progress jumps straight to 99.
        if (isFileNotEmpty(filePath)) {
            updateProgress(downloadSuccessProgress);
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    saveFile(filePath);
                }
            });
        } else {
            DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                    .setUrl(videoUrl)
                    .setKey(videoUrl)
                    .setWifiOnly(false)
                    .setFileTypePolicy(new FileTypePolicy() {
                        @Override
                        public String generateFilePath(String url) {
                            // The same URL always maps to the same temp file.
                            return getFilePathByUrl(url);
                        }
                    })
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onError(DownloadException e) {
                            // A failed download closes the dialog, shows the failure toast and
                            // logs the exception.
                            dismissLoading();
                            showToast(false);
                            errorLog(e, "onError");
                        }

                        @Override
                        public void onProgress(long download, long total) {
                            // Zero is skipped. Example: 500 of 1000 bytes gives 500 * 99 / 1000 =
                            // 49.5, shown as 49.
                            if (download > 0) {
                                LogUtil.d("onProgressdownload  download = " + download + " total = " + total);
                                float progress = (float) (download * downloadSuccessProgress) / total;
                                updateProgress((int) progress);
                            }
                        }

                        @Override
                        public void onSuccess(final String filePath) {
                            // Stays at 99 until the copy into the gallery finishes.
                            updateProgress(downloadSuccessProgress);
                            // The MediaStore insert and byte copy run on a background thread.
                            ThreadUtils.runOnBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveFile(filePath);
                                }
                            });
                        }
                    });
            FileDownloader.getInstance().enqueue(builder.build());
        }
    }

    private void showLoading(final String videoUrl) {
        if (mActivity != null && mProgressDialog == null) {
            mProgressDialog = VideoTaskCircleProgressDialog.createDialog(mActivity);
        }
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("视频下载中");
            mProgressDialog.setShowCancelBtn(true);
            mProgressDialog.show();
            // Cancel closes the dialog, cancels the download by URL and sets isCancel. A save that
            // has not started is skipped, and a pending result toast is suppressed.
            mProgressDialog.setOnCancelBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    cancelDownload(videoUrl);
                    isCancel = true;
                }
            });
        }
    }

    private void updateProgress(final int progress) {
        // Called from download callbacks and the background save; the dialog is only touched on
        // the main thread.
        if (ThreadUtils.isMainThread()) {
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);
            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
        }

    }

    private void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void cancelDownload(String videoUrl) {
        FileDownloader.getInstance().cancelCall(videoUrl);
    }


    /**
     * True only for an existing file longer than zero bytes; any exception counts as false.
     */
    private static boolean isFileNotEmpty(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists() && file.length() > 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private void saveFile(String filePath) {
        // A cancel after this check does not stop the copy, but the runnable below still
        // suppresses the toast.
        if (isCancel) {
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }
        boolean isSuccess = false;
        // A missing file or a failed copy leaves isSuccess false, which leads to the failure
        // toast.
        if (file != null && file.exists()) {
            try {
                saveVideoToSystemAlbum(file);
                isSuccess = true;
            } catch (Throwable throwable) {
                errorLog(throwable, "saveVideoToSystemAlbum error");
            }
        }
        if (isSuccess) {
            updateProgress(100);
        }
        final boolean success = isSuccess;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isCancel is checked again when the delayed task runs, so a cancel during the
                // copy hides the result.
                if (!isCancel) {
                    showToast(success);
                    dismissLoading();
                }

            }
        }, 30);
    }

    private void showToast(final boolean success) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    VideoPlayerExternalApiProvider.showToast(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getSaveVideoSuccessTextData()));
                } else {
                    VideoPlayerExternalApiProvider.showToast(CTVideoPlayerLanguageManager.getLanguageText(CTVideoPlayerLanguageData.getSaveVideoFailTextData()));
                }
            }
        });
    }


    private static String computeMD5(String input) {
        try {
            // Returns null if hashing fails. The bytes use the platform default charset.
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(input.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, and a negative byte is taken as unsigned: (byte)
     * -1 gives "ff", so a 16-byte MD5 becomes 32 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte aByte : bytes) {
            sb.append(String.format("%02x", aByte));
        }
        return sb.toString();
    }


    /**
     * Copies 1024-byte chunks until read returns -1, flushing after each write. The output stream
     * is always closed here; the input stream is left for the caller to close.
     */
    private static void writeToFile(OutputStream outputStream, InputStream inputStream) throws Throwable {
        byte[] buf = new byte[1024];
        int len;
        try {
            do {
                len = inputStream.read(buf);
                if (len != -1) {
                    outputStream.write(buf, 0, len);
                    outputStream.flush();
                }
            } while (len != -1);
        } finally {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Inserts a MediaStore row, fills it with the file's bytes, then sends a media-scanner
     * broadcast for the new content URI. A null insert result is thrown as an exception, so
     * saveFile reports failure.
     */
    private static void saveVideoToSystemAlbum(File file) throws Throwable {
        ContentResolver resolver = FoundationContextHolder.context.getContentResolver();
        ContentValues contentValues = getVideoContentValues(file);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            throw new Exception("localUri == null");
        } else {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                writeToFile(FoundationContextHolder.context.getContentResolver().openOutputStream(uri), inputStream);
            } catch (Throwable t) {
                try {
                    // Removes the new row so that a failed copy leaves no empty gallery entry; the
                    // original error is then thrown again.
                    resolver.delete(uri, null, null);
                } catch (Exception e) {
                }
                throw t;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            FoundationContextHolder.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        }
    }

    /**
     * Result is the temp media path, then "video_download", a separator and the URL's MD5. The
     * first two are joined with no separator between them.
     */
    private static String getFilePathByUrl(String videoUrl) {
        StringBuilder videoPath = new StringBuilder(VideoPlayerStorageApiProvider.getTempMediaPath());
        videoPath.append("video_download");
        videoPath.append(File.separator);
        videoPath.append(computeMD5(videoUrl));
        return videoPath.toString();
    }

    private static String getPublicVideoDirPath() {
        String path;
        if (isAboveAndroid10()) {
            // On Q and later this is a relative path, "Movies/trip/", which is used as
            // RELATIVE_PATH; otherwise it is the absolute path of the shared Movies folder plus
            // the album name.
            path = Environment.DIRECTORY_MOVIES + File.separator + VIDEO_ALBUM_NAME + File.separator;
        } else {
            File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            path = moviesDir.getAbsolutePath() + File.separator + VIDEO_ALBUM_NAME + File.separator;
        }
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Duration is required: any RuntimeException while reading it releases the retriever and is
     * thrown again, so the save fails. Width, height and rotation are optional.
     */
    private static ContentValues getVideoContentValues(File file) {
        String name = createNewPublicVideoName();
        Long time = System.currentTimeMillis();
        String path = file.getAbsolutePath();
        ContentValues contentValues = new ContentValues();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration;
        try {
            retriever.setDataSource(path);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
            throw e;
        }
        // Parsing stops at the first failure, so later values stay 0. If height fails, the
        // dimensions are left out; if only rotation fails, orientation 0 is stored with the width
        // and height.
        Integer width = 0;
        Integer height = 0;
        Integer orientation = 0;
        try {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            orientation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        if (TextUtils.isEmpty(mimeType)) {
            // Used when the file reports no MIME type.
            mimeType = "video/mp4";
        }
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Video.Media.DURATION, duration);
        if (width > 0 && height > 0) {
            contentValues.put(MediaStore.Video.Media.WIDTH, width);
            contentValues.put(MediaStore.Video.Media.HEIGHT, height);
            contentValues.put(MediaStore.Video.Media.ORIENTATION, orientation);
        }
        try {
            retriever.release();
        } catch (Exception ex) {
        }
        // All three dates get the same timestamp, taken once above.
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, time);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, time);
        if (isAboveAndroid10()) {
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, getPublicVideoDirPath());
        }
        contentValues.put(MediaStore.Video.Media.TITLE, name);
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        return contentValues;
    }

    private static String createNewPublicVideoName() {
        // Named from the current time in milliseconds, so two saves in the same millisecond get
        // the same name.
        return "video_" + System.currentTimeMillis() + ".mp4";
    }

    private static void errorLog(Throwable e, String errorMsg) {
        // The exception text is added only when one is given; the message is always logged under a
        // fixed event key.
        Map<String, Object> logMap = new HashMap<>();
        if (e != null) {
            logMap.put("e_toString", e.toString());
        }
        logMap.put("errorMsg", errorMsg);
        VideoPlayerLogApiProvider.logDevTrace("o_bbz_video_download_save_fail", logMap);
    }

}
