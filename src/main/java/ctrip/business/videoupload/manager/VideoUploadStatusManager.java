/*
 * Holds the single upload in progress in static fields under the class lock, and lets it survive
 * restarts through SharedPreferences. A run starts with initVideoUploadStatus, then
 * initTrulyUploadFileInfo once the path really sent is known. Then either getCurrentUploadId finds
 * a kept id and initRestartVideoUploadStatus rebuilds the blocks from the server's part list, or
 * setCurrentUploadId stores a new id. Block callbacks go through updateUploadProgress and
 * blockUploadSucceeded, which ignore any id but the current one. fileUploadSuccess and
 * clearVideoUploadInfo erase the kept keys; a failure keeps them so a later upload can resume.
 */
package ctrip.business.videoupload.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.videoupload.model.VideoUploadBlockStatusResponse;
import ctrip.business.videoupload.bean.VideoBlockUploadStatus;
import ctrip.business.videoupload.bean.VideoFileUploadData;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.foundation.FoundationContextHolder;

/**
 * The state of the video upload that runs now: which file, its upload id and host, its blocks and
 * how far each got, and the listener told of its progress. The upload id of a file (with the path
 * really sent) is kept in SharedPreferences until the upload ends, so an interrupted upload
 * resumes with the blocks the server already holds.
 */
public class VideoUploadStatusManager {
    /**
     * Every key in this file starts with channel|filePath|, followed either by truly (the sent
     * path) or by the sent path itself (its upload id and host).
     */
    private static final String PREFS = "ctrip_video_upload_info";

    /**
     * Told how one block's upload ended.
     */
    public interface BlockUploadCallback {
        void onBlockUploadResult(String uploadId, int blockIndex, VideoBlockUploadStatus status, String result, String detail);
    }

    private static String currentChannel;
    private static String currentFilePath;
    private static String currentTrulyUploadFilePath;
    /**
     * The id every block callback is checked against, so late calls from an earlier upload can't
     * touch the current block list.
     */
    private static String currentUploadId;
    private static int currentFileBlockCount;
    private static final VideoManagerListenerHolder listenerHolder = new VideoManagerListenerHolder();
    private static VideoFileUploadStatus fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_IDLE;
    private static final List<VideoFileUploadData> uploadDataList = new ArrayList<>();
    /**
     * Keyed by upload id and filled both from new ids and from ids read back from preferences; a
     * new upload does not empty it.
     */
    private static final Map<String, String> uploadHosts = new HashMap<>();
    /**
     * Lets blockUploadSucceeded report completion once, even if a block is reported again after
     * all are done.
     */
    private static boolean allBlocksReported;

    private static final class VideoManagerListenerHolder {
        VideoUploadManager.UploadListener listener;
    }

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String channel, String filePath) {
        // E.g. channel c and file /a.mp4 give c|/a.mp4, so the sent path is kept under
        // c|/a.mp4|truly.
        return channel + "|" + filePath;
    }

    /**
     * Resets the in-memory state only; the kept preferences and uploadHosts survive, so an earlier
     * upload of this file can still be resumed.
     */
    public static synchronized void initVideoUploadStatus(String channel, String filePath, VideoUploadManager.UploadListener listener) {
        currentChannel = channel;
        currentFilePath = filePath;
        listenerHolder.listener = listener;
        currentTrulyUploadFilePath = null;
        currentUploadId = null;
        currentFileBlockCount = 0;
        uploadDataList.clear();
        allBlocksReported = false;
        fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_IDLE;
    }

    /**
     * The compressed copy sent for this file last time, if there is one.
     */
    public static synchronized String getTrulyUploadPath(String channel, String filePath) {
        // Gives an empty string when nothing is kept for this channel and file.
        return prefs().getString(key(channel, filePath) + "|truly", "");
    }

    public static synchronized void initTrulyUploadFileInfo(String uploadFilePath) {
        currentTrulyUploadFilePath = uploadFilePath;
        // Must come before setCurrentUploadId, which keys the upload id by this path; apply writes
        // the preference in the background.
        prefs().edit().putString(key(currentChannel, currentFilePath) + "|truly", uploadFilePath).apply();
    }

    /**
     * The upload id kept for this file and sent path, or "" to start a new upload.
     */
    public static synchronized String getCurrentUploadId(String channel, String filePath, String uploadFilePath) {
        String kept = prefs().getString(key(channel, filePath) + "|" + uploadFilePath, "");
        if (TextUtils.isEmpty(kept)) {
            return "";
        }
        // The kept value is id|host, split at the first bar: u1|h1 gives id u1 and records host
        // h1. A value without a bar is taken whole as the id, and no host is recorded.
        int split = kept.indexOf('|');
        String uploadId = split < 0 ? kept : kept.substring(0, split);
        if (split >= 0) {
            uploadHosts.put(uploadId, kept.substring(split + 1));
        }
        return uploadId;
    }

    public static synchronized String getCurrentUploadId() {
        return currentUploadId;
    }

    public static synchronized void startFileUpload() {
        fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_UPLOADING;
    }

    /**
     * A new upload id from the server: the host its blocks go to and a fresh block list.
     */
    public static synchronized void setCurrentUploadId(String uploadId, int blockCount, String uploadHost) {
        currentUploadId = uploadId;
        currentFileBlockCount = blockCount;
        // The host is recorded before the id is kept, so getUploadHostByUploadId works at once for
        // this id.
        uploadHosts.put(uploadId, uploadHost);
        uploadDataList.clear();
        for (int i = 0; i < blockCount; i++) {
            uploadDataList.add(new VideoFileUploadData(i));
        }
        allBlocksReported = false;
        // Uses currentChannel, currentFilePath and currentTrulyUploadFilePath, so the init calls
        // must have run first, or the key holds null.
        prefs().edit().putString(key(currentChannel, currentFilePath) + "|" + currentTrulyUploadFilePath, uploadId + "|" + uploadHost).apply();
    }

    /**
     * Resumes a kept upload id: the blocks the server reports are marked done.
     */
    public static synchronized void initRestartVideoUploadStatus(String filePath, String trulyFilePath, String uploadId,
                                                                 VideoUploadBlockStatusResponse response,
                                                                 VideoUploadManager.UploadListener listener) {
        currentUploadId = uploadId;
        currentTrulyUploadFilePath = trulyFilePath;
        listenerHolder.listener = listener;
        // The server's sizes win when positive; otherwise the 5242880-byte BLOCK_SIZE and the sent
        // file's length are used.
        long partSize = response != null && response.partSize > 0 ? response.partSize : ctrip.business.videoupload.util.VideoUploadFileUtil.BLOCK_SIZE;
        long totalSize = response != null && response.totalSize > 0 ? response.totalSize : new File(trulyFilePath).length();
        // Rounds up: 12000000 bytes in 5242880-byte parts gives (12000000 + 5242879) / 5242880 = 3
        // blocks.
        currentFileBlockCount = (int) ((totalSize + partSize - 1) / partSize);
        uploadDataList.clear();
        for (int i = 0; i < currentFileBlockCount; i++) {
            VideoFileUploadData data = new VideoFileUploadData(i);
            // The server numbers parts from 1 and the list from 0, hence i + 1.
            if (response != null && response.parts != null && response.parts.contains(i + 1)) {
                data.setUploadStatus(VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS);
                // Full parts count partSize and the last counts what remains, e.g. 12000000 − 2 ×
                // 5242880 = 1514240 bytes, so progress starts from what the server holds.
                data.setUploadedBytes(Math.min(partSize, totalSize - i * partSize));
            }
            uploadDataList.add(data);
        }
        allBlocksReported = false;
        // Sets uploading itself, whereas a new id from setCurrentUploadId needs startFileUpload
        // for that.
        fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_UPLOADING;
    }

    public static synchronized List<VideoFileUploadData> getUploadDataList() {
        // Returns a copy of the list, so callers can iterate while blocks update; the block
        // objects inside are shared.
        return new ArrayList<>(uploadDataList);
    }

    public static synchronized int getCurrentFileBlockCount() {
        return currentFileBlockCount;
    }

    public static synchronized String getUploadHostByUploadId(String uploadId) {
        return uploadHosts.get(uploadId);
    }

    public static synchronized VideoUploadManager.UploadListener getUploadListener() {
        return listenerHolder.listener;
    }

    public static synchronized String getCurrentChannel() {
        return currentChannel;
    }

    public static synchronized String getCurrentFilePath() {
        return currentFilePath;
    }

    public static synchronized String getCurrentTrulyUploadFilePath() {
        return currentTrulyUploadFilePath;
    }

    /**
     * The bytes of the current file uploaded so far.
     */
    public static synchronized long getVideoTotalLength() {
        // Counts in-flight blocks by the bytes written so far, as updateUploadProgress records
        // them.
        long total = 0;
        for (VideoFileUploadData data : uploadDataList) {
            total += data.getUploadedBytes();
        }
        return total;
    }

    public static synchronized boolean isAllTaskSuccess(String uploadId) {
        // An empty list is never success, so a file with no blocks can't count as uploaded.
        if (uploadId == null || !uploadId.equals(currentUploadId) || uploadDataList.isEmpty()) {
            return false;
        }
        for (VideoFileUploadData data : uploadDataList) {
            if (data.getUploadStatus() != VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks a block done; true only for the block that completes the whole file, once.
     */
    public static synchronized boolean blockUploadSucceeded(String uploadId, int blockIndex) {
        // A stale id or an out-of-range index changes nothing and returns false.
        if (uploadId == null || !uploadId.equals(currentUploadId) || blockIndex < 0 || blockIndex >= uploadDataList.size()) {
            return false;
        }
        uploadDataList.get(blockIndex).setUploadStatus(VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS);
        if (!allBlocksReported && isAllTaskSuccess(uploadId)) {
            allBlocksReported = true;
            return true;
        }
        return false;
    }

    public static void updateUploadProgress(String uploadId, long bytesWritten, int blockIndex, long contentLength,
                                            long speed, boolean isDone) {
        VideoUploadManager.UploadListener listener;
        long uploaded;
        long total;
        // State is read under the lock, but the listener is called after the lock is released, so
        // a slow listener doesn't hold up other blocks' updates.
        synchronized (VideoUploadStatusManager.class) {
            if (uploadId == null || !uploadId.equals(currentUploadId) || blockIndex < 0 || blockIndex >= uploadDataList.size()) {
                return;
            }
            // Replaces the count rather than adding to it, because the request body reports a
            // running count for the block.
            uploadDataList.get(blockIndex).setUploadedBytes(bytesWritten);
            uploaded = getVideoTotalLength();
            // The total is the sent file's length, or 0 when no sent path is set yet.
            total = TextUtils.isEmpty(currentTrulyUploadFilePath) ? 0 : new File(currentTrulyUploadFilePath).length();
            listener = listenerHolder.listener;
        }
        if (listener != null) {
            listener.onUploadProgress(uploaded, total, true);
            if (isDone) {
                listener.onBlockUploaded(blockIndex, total, uploaded, true);
            }
        }
    }

    public static synchronized boolean isUploading() {
        return fileUploadStatus == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_UPLOADING;
    }

    /**
     * True when the upload is not already in that state.
     */
    public static synchronized boolean fileUploadStatusRepeatCheck(VideoFileUploadStatus status) {
        // E.g. asking for FAILED while already FAILED gives false, letting callers skip a repeated
        // transition.
        return fileUploadStatus != status;
    }

    public static synchronized void fileUploadSuccess() {
        fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_SUCCESS;
        // Forgets the kept id so the next upload of this file starts afresh; fileUploadFailed
        // keeps it so a retry can resume.
        forgetCurrentFile();
    }

    public static synchronized void fileUploadFailed() {
        fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED;
    }

    public static synchronized void resetVideoUploadStatus() {
        fileUploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_IDLE;
    }

    /**
     * Forgets the kept upload of the current file, so the next upload of it starts afresh.
     */
    public static synchronized void clearVideoUploadInfo() {
        forgetCurrentFile();
        uploadDataList.clear();
        currentUploadId = null;
        currentFileBlockCount = 0;
    }

    private static void forgetCurrentFile() {
        // There is nothing to forget before initVideoUploadStatus has set a channel.
        if (currentChannel == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        String prefix = key(currentChannel, currentFilePath) + "|";
        // Removes every key of this channel and file: the truly entry and each sent path's id,
        // including those of earlier compressed copies.
        for (String name : prefs().getAll().keySet()) {
            if (name.startsWith(prefix)) {
                editor.remove(name);
            }
        }
        editor.apply();
    }

    private static int videoDimension(String channel, String filePath, int key) {
        String path = filePath;
        // For the current file, the dimensions come from the copy really sent, which may be
        // compressed.
        if (channel != null && channel.equals(currentChannel) && filePath != null && filePath.equals(currentFilePath)
                && !TextUtils.isEmpty(currentTrulyUploadFilePath)) {
            path = currentTrulyUploadFilePath;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            // Missing metadata, a bad path or a non-numeric value all give 0; release runs
            // regardless, and its own failure is ignored.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getCurrentVideoWidth(String channel, String filePath) {
        return videoDimension(channel, filePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getCurrentVideoHeight(String channel, String filePath) {
        return videoDimension(channel, filePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }
}
