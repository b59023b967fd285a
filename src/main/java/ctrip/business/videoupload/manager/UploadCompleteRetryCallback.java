/*
 * Connects the complete-upload RetryManager back to the manager for one failed completeUpload
 * attempt. It reuses the parent callback's task, paths, uploadId and listener, and it reports the
 * failed result and payload when retrying ends. retry sends completeUpload again with the same
 * arguments. onRetryFailed, onRetryNetworkFailed and onRetryError end the upload through
 * handleUploadCompleteError.
 */
package ctrip.business.videoupload.manager;

import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;

import java.io.File;

class UploadCompleteRetryCallback implements RetryManager.RetryCallback {
    final UploadCompleteCallback parent;
    final VideoUploadRequestResult requestResult;
    final Object data;

    UploadCompleteRetryCallback(UploadCompleteCallback parent,
                                VideoUploadRequestResult requestResult, Object data) {
        this.parent = parent;
        this.requestResult = requestResult;
        this.data = data;
    }

    @Override
    public void onRetryFailed() {
        String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPLETE_UPLOAD_FAILED.errorDetail;
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                traceString,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename,
                parent.trulyFilePath, parent.uploadId,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), new File(parent.trulyFilePath).length());
        VideoUploadManager.handleUploadCompleteError(parent.manager, requestResult, data,
                parent.task.channel, parent.task.filePath, parent.trulyFilePath, parent.uploadId, parent.listener);
    }

    @Override
    public void onRetryNetworkFailed() {
        String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPLETE_UPLOAD_FAILED.errorDetail;
        // Differs from onRetryFailed only in the trailing true argument, which flags a network
        // failure in the trace.
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                traceString,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename,
                parent.trulyFilePath, parent.uploadId,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), new File(parent.trulyFilePath).length(), true);
        VideoUploadManager.handleUploadCompleteError(parent.manager, requestResult, data,
                parent.task.channel, parent.task.filePath, parent.trulyFilePath, parent.uploadId, parent.listener);
    }

    @Override
    public void onAuthCheckRetryFailed() {

    }

    @Override
    public void retry() {
        // Runs uploadComplete again. It re-checks the uploadId and both files before sending, so a
        // file removed in the meantime ends in a param error reported through
        // createTaskInfoWithResponse.
        VideoUploadManager.handleUploadComplete(parent.manager, parent.task, parent.trulyFilePath, parent.uploadId, parent.listener);
    }

    @Override
    public void onRetryError() {
        // Reports through handleUploadCompleteError without first writing the
        // traceVideoFileUploadFailed event.
        VideoUploadManager.handleUploadCompleteError(parent.manager,
                requestResult, data, parent.task.channel, parent.task.filePath, parent.trulyFilePath, parent.uploadId, parent.listener);
    }
}
