/*
 * Connects the block-status RetryManager back to the manager for one failed getBlockUploadStatus
 * attempt. It keeps the parent callback's task, paths and uploadId, plus the failed result and
 * payload that the failure paths report. retry sends the status request again. onRetryFailed,
 * onRetryNetworkFailed and onRetryError each end the upload through
 * handleGetBlockUploadStatusError.
 */
package ctrip.business.videoupload.manager;

import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;

import java.io.File;

class GetBlockStatusRetryCallback implements RetryManager.RetryCallback {
    final GetBlockStatusCallback parent;
    final VideoUploadRequestResult requestResult;
    final Object data;

    GetBlockStatusRetryCallback(GetBlockStatusCallback parent,
                                VideoUploadRequestResult requestResult, Object data) {
        this.parent = parent;
        this.requestResult = requestResult;
        this.data = data;
    }

    @Override
    public void onRetryFailed() {
        String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_BLOCK_UPLOAD_STATUS_FAILED.errorDetail;
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                traceString,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename,
                parent.trulyFilePath, parent.uploadId,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), new File(parent.trulyFilePath).length());
        VideoUploadManager.handleGetBlockUploadStatusError(parent.manager, requestResult, data,
                parent.task.channel, parent.task.filePath, parent.trulyFilePath, parent.uploadId);
    }

    @Override
    public void onRetryNetworkFailed() {
        String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_BLOCK_UPLOAD_STATUS_FAILED.errorDetail;
        // Same as onRetryFailed apart from the trailing true argument, which flags the trace as a
        // network failure.
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                traceString,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename,
                parent.trulyFilePath, parent.uploadId,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), new File(parent.trulyFilePath).length(), true);
        VideoUploadManager.handleGetBlockUploadStatusError(parent.manager, requestResult, data,
                parent.task.channel, parent.task.filePath, parent.trulyFilePath, parent.uploadId);
    }

    @Override
    public void onAuthCheckRetryFailed() {

    }

    @Override
    public void retry() {
        // Goes back through getBlockUploadStatusList. That method re-checks the task, uploadId and
        // both files and calls startFileUpload again before sending, so a file removed in the
        // meantime ends in a param error.
        VideoUploadManager.handleGetBlockUploadStatusList(parent.manager, parent.task, parent.trulyFilePath, parent.uploadId);
    }

    @Override
    public void onRetryError() {
        // Reports without the traceVideoFileUploadFailed event that the other two failure methods
        // write first.
        VideoUploadManager.handleGetBlockUploadStatusError(parent.manager, requestResult, data,
                parent.task.channel, parent.task.filePath, parent.trulyFilePath, parent.uploadId);
    }
}
