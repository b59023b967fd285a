/*
 * Handles the result of the createUploadId request that starts a new upload and picks the next
 * step. A successful VideoUploadCreateResponse has its uploadId, its token and a locally computed
 * block count stored in VideoUploadStatusManager, and control then returns to the manager to queue
 * the block uploads. Any other outcome goes to the manager's create-upload-id RetryManager, which
 * either sends the request again through a CreateUploadIdRetryCallback or reports the failure. If
 * there is no RetryManager, the failure is reported at once. Every trace and listener call uses
 * the task, paths and sizes captured at construction.
 */
package ctrip.business.videoupload.manager;

import app.auth.util.UploadErrorMessages;
import app.auth.util.VideoUploadTasks;
import app.videoupload.VideoUploadApi;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.bean.VideoUploadTask;
import ctrip.business.videoupload.util.VideoUploadFileUtil;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;
import app.videoupload.model.VideoUploadCreateResponse;

import java.io.File;

class CreateUploadIdCallback implements VideoUploadApi.UploadCallback {
    final VideoUploadManager manager;
    final VideoUploadTask task;
    /**
     * Path of the file actually sent, either the task's original file or its compressed copy. The
     * block count is computed from this file, while the original size traced below comes from
     * task.filePath.
     */
    final String uploadFilePath;
    /**
     * fileSize and blockSize are the values sent in the createUploadId request. They are kept so
     * that traces and a retry reuse the same numbers.
     */
    final long fileSize;
    final long blockSize;
    final VideoUploadManager.UploadListener listener;

    CreateUploadIdCallback(VideoUploadManager manager,
                           VideoUploadTask task,
                           String uploadFilePath,
                           long fileSize,
                           long blockSize,
                           VideoUploadManager.UploadListener listener) {
        this.manager = manager;
        this.task = task;
        this.uploadFilePath = uploadFilePath;
        this.fileSize = fileSize;
        this.blockSize = blockSize;
        this.listener = listener;
    }

    @Override
    public <Data> void onResult(VideoUploadRequestResult requestResult, Data data) {
        // Both conditions must hold: a success result and a payload of the expected type. A
        // success that carries any other payload drops into the failure branch below.
        if (requestResult == VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS
                && data instanceof VideoUploadCreateResponse) {
            String uploadId = ((VideoUploadCreateResponse) data).uploadId;
            String token = ((VideoUploadCreateResponse) data).token;

            //file upload createUploadId success
            String traceResult = VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS.resultValue;
            VideoUploadTraceUtil.traceVideoFileCreateUploadIdResult(traceResult, traceResult,
                    task.channel, task.filePath, uploadFilePath, fileSize, blockSize, uploadId);

            //update uploadId and file block...
            int blockCount = VideoUploadFileUtil.getBlockCount(new File(uploadFilePath));
            // The block count comes from the file on disk, not from the server response. A count
            // of zero or less ends the upload here, before the uploadId is stored, so no block is
            // ever queued for it.
            if (blockCount <= 0) {
                //fail,calculate file block count fail
                VideoFileUploadErrorMessage errorMessage = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CALCULATE_BLOCK_COUNT_FAIL;
                VideoUploadTraceUtil.traceVideoFileUploadFailed(
                        errorMessage.errorDetail, task.channel, task.filePath, task.originalFilename, uploadFilePath, uploadId,
                        VideoUploadStatusManager.getCurrentFileBlockCount(),
                        new File(task.filePath).length(), fileSize);

                //file upload failed
                VideoUploadStatusManager.fileUploadFailed();

                VideoUploadTasks.notifyUploadStatus(
                        listener,
                        VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoUploadTasks.createTaskInfo(
                                task.channel,
                                task.filePath,
                                errorMessage.errorDetail,
                                UploadErrorMessages.getUploadErrorMessage(errorMessage)));
                return;
            }
            // The id, block count and token are recorded before the hand-off, because
            // addFileUploadTaskToExecutor reads the block list and the all-done state from
            // VideoUploadStatusManager.
            VideoUploadStatusManager.setCurrentUploadId(uploadId, blockCount, token);

            VideoUploadManager.addFileUploadTask(manager, task, uploadFilePath, uploadId, listener);
        } else {
            // The RetryManagers are created in uploadVideoFileInner before any request is sent,
            // and they are read from the manager when the response arrives. When none is present,
            // the failure is traced with a null uploadId, since the server issued none, and
            // reported immediately.
            if (VideoUploadManager.getCreateUploadIdRetryManager(manager) == null) {
                //fail,createUploadId error
                String traceString = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CREATE_UPLOADID_FAIL.errorDetail;
                VideoUploadTraceUtil.traceVideoFileUploadFailed(
                        traceString,
                        task.channel, task.filePath, task.originalFilename, uploadFilePath, null,
                        VideoUploadStatusManager.getCurrentFileBlockCount(),
                        new File(task.filePath).length(), fileSize);
                //callback failed
                VideoUploadManager.handleCreateUploadIdFailed(manager, requestResult, data,
                        task.channel, task.filePath, uploadFilePath, fileSize, blockSize, listener);
            } else {
                //retry
                VideoUploadManager.getCreateUploadIdRetryManager(manager).handleResult(requestResult, new CreateUploadIdRetryCallback(this, requestResult, data));
            }
        }
    }
}
