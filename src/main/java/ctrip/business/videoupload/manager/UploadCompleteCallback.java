/*
 * Handles the completeUpload response, which is the final request once the blocks are sent. On
 * success with a VideoUploadCompleteResponse, missing video dimensions are filled in, the result
 * is traced, the upload is marked successful in VideoUploadStatusManager, and the listener
 * receives the response with the elapsed time. Anything else goes to the complete-upload
 * RetryManager through an UploadCompleteRetryCallback, or is reported at once if there is none.
 * The listener is the one passed down from the block upload step, not one read from
 * VideoUploadStatusManager.
 */
package ctrip.business.videoupload.manager;

import com.alibaba.fastjson.JSON;

import app.auth.util.UploadErrorMessages;
import app.auth.util.VideoUploadTasks;
import app.videoupload.VideoUploadApi;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.bean.VideoUploadTask;
import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;

import java.io.File;

class UploadCompleteCallback implements VideoUploadApi.UploadCallback {
    final VideoUploadManager manager;
    final VideoUploadTask task;
    final String trulyFilePath;
    final String uploadId;
    /**
     * The listener passed along from addFileUploadTaskToExecutor. Both success and every failure
     * reported from here go to it.
     */
    final VideoUploadManager.UploadListener listener;

    UploadCompleteCallback(VideoUploadManager manager,
                           VideoUploadTask task,
                           String trulyFilePath,
                           String uploadId,
                           VideoUploadManager.UploadListener listener) {
        this.manager = manager;
        this.task = task;
        this.trulyFilePath = trulyFilePath;
        this.uploadId = uploadId;
        this.listener = listener;
    }

    @Override
    public <Data> void onResult(VideoUploadRequestResult requestResult, Data data) {
        // A success result that carries any other payload type is handled as a failure below.
        if (requestResult == VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS
                && data instanceof VideoUploadCompleteResponse) {
            // The response object is patched in place before it is traced and handed to the
            // listener, so both see the filled-in width and height.
            VideoUploadManager.checkVideoWidthHeightFor(manager, task.channel, task.filePath, (VideoUploadCompleteResponse) data);

            //file upload complete result success
            String traceString = VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS.resultValue;
            // Success is traced twice: once as the complete-request result with the response JSON,
            // and once as the overall upload success with the returned url and whether the
            // compressed file was sent.
            VideoUploadTraceUtil.traceVideoFileUploadCompleteResult(traceString, traceString, task.channel, task.filePath,
                    trulyFilePath, uploadId, JSON.toJSONString(data));

            //file upload success
            VideoUploadTraceUtil.traceVideoFileUploadSuccess(task.channel, task.filePath,
                    task.originalFilename, trulyFilePath, uploadId,
                    VideoUploadStatusManager.getCurrentFileBlockCount(), new File(task.filePath).length(),
                    new File(trulyFilePath).length(), ((VideoUploadCompleteResponse) data).url, task.isCompressed());

            //file upload success
            VideoUploadStatusManager.fileUploadSuccess();

            //callback task status changed
            VideoUploadTasks.notifyUploadStatus(
                    listener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_SUCCESS,
                    VideoUploadTasks.buildTaskInfo(
                            task.channel,
                            task.filePath,
                            trulyFilePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS),
                            System.currentTimeMillis() - VideoUploadTraceUtil.getFileUploadStartMillis(),
                            task.isCompressed(),
                            (VideoUploadCompleteResponse) data));
            // The return keeps a success out of the retry and failure handling that follows.
            return;
        }

        // Reached for any non-success result or unexpected payload. The RetryManager chooses
        // between another completeUpload attempt and one of the retry callback's failure methods.
        if (VideoUploadManager.getUploadCompleteRetryManager(manager) == null) {
            //error callback
            String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPLETE_UPLOAD_FAILED.errorDetail;
            VideoUploadTraceUtil.traceVideoFileUploadFailed(
                    traceString,
                    task.channel, task.filePath, task.originalFilename, trulyFilePath, uploadId,
                    VideoUploadStatusManager.getCurrentFileBlockCount(),
                    new File(task.filePath).length(), new File(trulyFilePath).length());
            VideoUploadManager.handleUploadCompleteError(manager, requestResult, data,
                    task.channel, task.filePath, trulyFilePath, uploadId, listener);
        } else {
            //retry
            VideoUploadManager.getUploadCompleteRetryManager(manager).handleResult(requestResult, new UploadCompleteRetryCallback(this, requestResult, data));
        }
    }
}
