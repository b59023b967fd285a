/*
 * Handles the getBlockUploadStatus response, which is used when VideoUploadStatusManager already
 * returned an uploadId for this file so that an earlier upload can be resumed. If the server
 * reports the upload as complete, the upload finishes here without sending any block. Otherwise
 * the block states from the response are restored into VideoUploadStatusManager and the manager
 * queues the blocks still missing. Failures follow the same RetryManager pattern as the other
 * request callbacks, with GetBlockStatusRetryCallback as the connector. Unlike the other
 * callbacks, it holds no listener of its own and notifies the one kept by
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
import ctrip.business.videoupload.util.VideoUploadTraceUtil;
import app.videoupload.model.VideoUploadBlockStatusResponse;

import java.io.File;

class GetBlockStatusCallback implements VideoUploadApi.UploadCallback {
    final VideoUploadManager manager;
    final VideoUploadTask task;
    /**
     * The path actually uploaded, either the original file or the compressed copy. Its length is
     * traced alongside the original file's length.
     */
    final String trulyFilePath;
    final String uploadId;

    GetBlockStatusCallback(VideoUploadManager manager,
                           VideoUploadTask task,
                           String trulyFilePath,
                           String uploadId) {
        this.manager = manager;
        this.task = task;
        this.trulyFilePath = trulyFilePath;
        this.uploadId = uploadId;
    }

    @Override
    public <Data> void onResult(VideoUploadRequestResult requestResult, Data data) {
        if (requestResult == VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS &&
                data instanceof VideoUploadBlockStatusResponse) {
            VideoUploadBlockStatusResponse response = (VideoUploadBlockStatusResponse) data;
            // complete means the server already holds the whole file, so neither a block request
            // nor completeUpload is sent. completeInfo takes the place of a completeUpload
            // response, and a null completeInfo is handled both by the width/height check and by
            // the url argument. The reported duration is the current time minus the trace start
            // time: a start at 1,000 ms and a finish at 6,500 ms gives 5,500.
            if (response.complete) {
                //检查videoWidth && videoHeight
                VideoUploadManager.checkVideoWidthHeightFor(manager, task.channel, task.filePath, response.completeInfo);

                //file upload getUploadStatus completed
                VideoUploadTraceUtil.traceVideoFileUploadSuccess(task.channel, task.filePath,
                        task.originalFilename, trulyFilePath, uploadId,
                        VideoUploadStatusManager.getCurrentFileBlockCount(), new File(task.filePath).length(),
                        new File(trulyFilePath).length(), response.completeInfo == null ? null : response.completeInfo.url, task.isCompressed());

                //file upload success
                VideoUploadStatusManager.fileUploadSuccess();

                //callback task status changed
                VideoUploadTasks.notifyUploadStatus(
                        VideoUploadStatusManager.getUploadListener(),
                        VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_SUCCESS,
                        VideoUploadTasks.buildTaskInfo(
                                task.channel,
                                task.filePath,
                                trulyFilePath,
                                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail,
                                UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS),
                                System.currentTimeMillis() - VideoUploadTraceUtil.getFileUploadStartMillis(),
                                task.isCompressed(),
                                response.completeInfo));
            } else {
                //restore the block states from the response and upload the remaining blocks
                VideoUploadStatusManager.initRestartVideoUploadStatus(task.filePath, trulyFilePath, uploadId, response, VideoUploadStatusManager.getUploadListener());
                // The restore must come first. addFileUploadTaskToExecutor skips blocks marked
                // SUCCESS and calls uploadComplete at once when isAllTaskSuccess holds, so the
                // restored states decide what is sent again.
                VideoUploadManager.addFileUploadTask(manager, task, trulyFilePath, uploadId, VideoUploadStatusManager.getUploadListener());

                String traceString = VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS.resultValue;
                // The success trace is written only after the blocks have been queued, and it
                // includes the whole response as JSON.
                VideoUploadTraceUtil.traceVideoFileGetBlockStatusResult(traceString, traceString,
                        task.channel, task.filePath, trulyFilePath, uploadId, JSON.toJSONString(data));
            }
        } else {
            // With no RetryManager, the failure is traced with the lengths of both files and then
            // reported through handleGetBlockUploadStatusError, which notifies the listener held
            // by VideoUploadStatusManager.
            if (VideoUploadManager.getBlockUploadStatusRetryManager(manager) == null) {
                //fail,getBlockUploadStatus failed
                String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_BLOCK_UPLOAD_STATUS_FAILED.errorDetail;
                VideoUploadTraceUtil.traceVideoFileUploadFailed(
                        traceString,
                        task.channel, task.filePath, task.originalFilename, trulyFilePath, uploadId,
                        VideoUploadStatusManager.getCurrentFileBlockCount(),
                        new File(task.filePath).length(), new File(trulyFilePath).length());
                //error callback
                VideoUploadManager.handleGetBlockUploadStatusError(manager, requestResult, data, task.channel, task.filePath, trulyFilePath, uploadId);
            } else {
                //retry
                VideoUploadManager.getBlockUploadStatusRetryManager(manager).handleResult(requestResult, new GetBlockStatusRetryCallback(this, requestResult, data));
            }
        }
    }
}
