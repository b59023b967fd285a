/*
 * Connects the create-upload-id RetryManager back to the manager for one failed createUploadId
 * attempt. It keeps the originating CreateUploadIdCallback and reuses its task, paths, sizes and
 * listener. It also keeps the failed attempt's result and payload, and those are what each failure
 * path reports. retry sends the request again, which creates a fresh CreateUploadIdCallback and,
 * if that attempt also fails, a fresh instance of this class. Each of the four other methods ends
 * the upload by marking it failed and notifying the listener with FAILED.
 */
package ctrip.business.videoupload.manager;

import com.alibaba.fastjson.JSON;

import app.auth.util.UploadErrorMessages;
import app.auth.util.VideoUploadTasks;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;

import java.io.File;

class CreateUploadIdRetryCallback implements RetryManager.RetryCallback {
    final CreateUploadIdCallback parent;
    final VideoUploadRequestResult requestResult;
    final Object data;

    CreateUploadIdRetryCallback(CreateUploadIdCallback parent,
                                VideoUploadRequestResult requestResult, Object data) {
        this.parent = parent;
        this.requestResult = requestResult;
        this.data = data;
    }

    @Override
    public void onRetryFailed() {
        String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CREATE_UPLOADID_FAIL.errorDetail;
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                traceString,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename, parent.uploadFilePath, null,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), parent.fileSize);
        VideoUploadManager.handleCreateUploadIdFailed(parent.manager,
                requestResult, data, parent.task.channel, parent.task.filePath, parent.uploadFilePath, parent.fileSize, parent.blockSize, parent.listener);
    }

    @Override
    public void onRetryNetworkFailed() {
        String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CREATE_UPLOADID_FAIL.errorDetail;
        // Identical to onRetryFailed except for the trailing true argument to the failure trace,
        // which flags this as a network failure.
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                traceString,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename, parent.uploadFilePath, null,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), parent.fileSize, true);
        VideoUploadManager.handleCreateUploadIdFailed(parent.manager,
                requestResult, data, parent.task.channel, parent.task.filePath, parent.uploadFilePath, parent.fileSize, parent.blockSize, parent.listener);
    }

    @Override
    public void onAuthCheckRetryFailed() {
        // An auth-check failure is reported with its own AUTH_CHECK_FAIL message instead of going
        // through handleCreateUploadIdFailed, so the listener sees that message rather than
        // CREATE_UPLOADID_FAIL. The result trace records the auth-check result value and the JSON
        // of the failed payload.
        VideoFileUploadErrorMessage errorMessage = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_AUTH_CHECK_FAIL;
        VideoUploadTraceUtil.traceVideoFileUploadFailed(
                errorMessage.errorDetail,
                parent.task.channel, parent.task.filePath, parent.task.originalFilename, parent.uploadFilePath, null,
                VideoUploadStatusManager.getCurrentFileBlockCount(),
                new File(parent.task.filePath).length(), parent.fileSize);

        String resultString = VideoUploadRequestResult.DATA_REQUEST_RESULT_AUTH_CHECK_FAIL.resultValue;
        VideoUploadTraceUtil.traceVideoFileCreateUploadIdResult(
                resultString, resultString,
                parent.task.channel, parent.task.filePath, parent.uploadFilePath, parent.fileSize, parent.blockSize,
                JSON.toJSONString(data), errorMessage.errorDetail);

        VideoUploadStatusManager.fileUploadFailed();
        VideoUploadTasks.notifyUploadStatus(
                parent.listener,
                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                VideoUploadTasks.createTaskInfo(
                        parent.task.channel,
                        parent.task.filePath,
                        errorMessage.errorDetail,
                        UploadErrorMessages.getUploadErrorMessage(errorMessage)));
    }

    @Override
    public void retry() {
        // Sends a new createUploadId request with the parent's original arguments. startFileUpload
        // is not called again, because it ran once in uploadVideoFileWhenUploadIdEmpty before the
        // first attempt.
        VideoUploadManager.handleCreateUploadId(parent.manager,
                parent.task, parent.uploadFilePath, parent.fileSize, parent.blockSize, parent.listener);
    }

    @Override
    public void onRetryError() {
        // Reports the failure through handleCreateUploadIdFailed without first writing the
        // traceVideoFileUploadFailed event that onRetryFailed and onRetryNetworkFailed emit.
        VideoUploadManager.handleCreateUploadIdFailed(parent.manager,
                requestResult, data, parent.task.channel, parent.task.filePath, parent.uploadFilePath, parent.fileSize, parent.blockSize, parent.listener);
    }
}
