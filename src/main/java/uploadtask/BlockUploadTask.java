/*
 * Runs one block as a Runnable. Each attempt calls VideoUploadApi.uploadBlock and reads the status
 * its callback left. An interrupted thread or an upload that VideoUploadStatusManager no longer
 * reports as running ends the task silently. A successful block goes to the status manager, and
 * the listener hears of it only when that call returns true. Otherwise the task retries, then
 * reports a network error or an exceeded limit from the last status.
 */
package uploadtask;

import java.io.File;

import app.videoupload.VideoUploadApi;
import ctrip.business.videoupload.bean.VideoBlockUploadStatus;
import ctrip.business.videoupload.manager.VideoUploadManager;
import ctrip.business.videoupload.manager.VideoUploadStatusManager;

/**
 * Uploads one block of the video being sent, retrying a failed block a few times. The block that
 * completes the file reports success; a block that keeps failing ends the upload.
 */
public class BlockUploadTask implements Runnable {
    /**
     * With 3, the loop runs attempts 0 to 3: four uploads at most, with up to three retry notices.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private final int blockIndex;
    private final String channel;
    private final String uploadId;
    private final String filePath;
    private final String originalFilename;
    private final String trulyUploadFilePath;
    private final VideoUploadApi api;
    private final VideoUploadManager.BlockUploadListener listener;

    public BlockUploadTask(int blockIndex, String channel, String uploadId, String filePath, String originalFilename,
                           String trulyUploadFilePath, VideoUploadApi api, VideoUploadManager.BlockUploadListener listener) {
        this.blockIndex = blockIndex;
        this.channel = channel;
        this.uploadId = uploadId;
        this.filePath = filePath;
        this.originalFilename = originalFilename;
        this.trulyUploadFilePath = trulyUploadFilePath;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A one-element array lets the anonymous callback write the status. uploadBlock is
        // expected to call back before it returns, since a status set later is not read by this
        // attempt.
        final VideoBlockUploadStatus[] outcome = new VideoBlockUploadStatus[1];
        for (int attempt = 0; attempt <= MAX_RETRY_COUNT; attempt++) {
            // Checked before every attempt, so a cancelled or interrupted upload returns without
            // any listener call, even after retries.
            if (Thread.currentThread().isInterrupted() || !VideoUploadStatusManager.isUploading()) {
                return;
            }
            // Reset on each attempt, so an attempt whose callback never runs reads as FAILED, not
            // as the previous attempt's status.
            outcome[0] = VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED;
            api.uploadBlock(uploadId, new File(trulyUploadFilePath), blockIndex, new VideoUploadStatusManager.BlockUploadCallback() {
                @Override
                public void onBlockUploadResult(String id, int index, VideoBlockUploadStatus status, String result, String detail) {
                    outcome[0] = status;
                }
            });
            if (outcome[0] == VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS) {
                // Every successful block returns here, whether or not the listener is told.
                if (VideoUploadStatusManager.blockUploadSucceeded(uploadId, blockIndex)) {
                    listener.onBlockUploadSuccess(channel, filePath, trulyUploadFilePath, uploadId);
                }
                return;
            }
            // No retry notice follows the last attempt; with 3 retries, notices come after
            // attempts 0, 1 and 2.
            if (attempt < MAX_RETRY_COUNT) {
                listener.onBlockUploadRetry(channel, filePath, trulyUploadFilePath, uploadId);
            }
        }
        // Only the last attempt's status decides the outcome. NETWORK_ERROR is reported as a
        // network error, and any other status, including a FAILED left when no callback came,
        // counts as the limit being exceeded.
        if (outcome[0] == VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_NETWORK_ERROR) {
            listener.onBlockUploadNetworkError(channel, filePath, trulyUploadFilePath, uploadId);
        } else {
            listener.onBlockUploadLimitExceeded(channel, filePath, trulyUploadFilePath, uploadId);
        }
    }
}
