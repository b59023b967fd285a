/*
 * Coordinates a video upload as a process-wide singleton. The entry point builds the task's auth
 * header and HTTP client and, when needed, asks for storage permission. uploadVideoFile may
 * compress the file, and uploadVideoFileInner then either starts a new upload through
 * createUploadId or resumes a stored uploadId through getBlockUploadStatusList. The request
 * callbacks in this package re-enter through the static bridges at the bottom, which lead to
 * addFileUploadTaskToExecutor (one BlockUploadTask per unfinished block) and then to
 * uploadComplete. Per-file state lives in VideoUploadStatusManager. The HTTP client and the three
 * RetryManagers are instance fields replaced on each upload.
 */
package ctrip.business.videoupload.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;

import app.auth.util.NepheleAuth;
import app.auth.util.UploadErrorMessages;
import app.auth.util.VideoUploadLog;
import app.auth.util.VideoUploadTasks;
import app.videoupload.HttpVideoUploadApi;
import app.videoupload.VideoUploadApi;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.business.videoupload.bean.VideoBlockUploadStatus;
import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.bean.VideoFileUploadData;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoResolution;
import ctrip.business.videoupload.bean.VideoUploadCancelResult;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.bean.VideoUploadTask;
import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;
import ctrip.business.videoupload.util.VideoUploadFileUtil;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.filestorage.CTFileStorageManager;
import uploadtask.BlockUploadTask;

import java.io.File;
import java.util.List;

@ProguardKeep
public class VideoUploadManager {
    /**
     * volatile ensures that threads taking the unlocked fast path in getInstance see a fully
     * constructed instance published inside the locked block.
     */
    private static volatile VideoUploadManager instance;

    /**
     * One RetryManager per request kind. uploadVideoFileInner replaces all three before the first
     * request, and the callbacks read them through the static accessors when a response arrives,
     * so each response is handled by whichever managers are current at that moment.
     */
    private RetryManager createUploadIdRetryManager;
    private RetryManager getBlockUploadStatusRetryManager;
    private RetryManager uploadCompleteRetryManager;

    private VideoUploadManager() {

    }

    public static VideoUploadManager getInstance() {
        // The outer test avoids locking once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoUploadManager();
                }
            }
        }
        return instance;
    }


    // lock, protect instance
    private static final Object lock = new Object();

    // Video file upload http
    private VideoUploadApi videoUploadHttpModel;

    private boolean checkHasPermissions(String permissionName) {
        // The current activity is used as the context for the check, and only PERMISSION_GRANTED
        // counts as held.
        int result = PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), permissionName);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Entry point for an upload, synchronized on the manager. It records the task's media
     * properties for tracing, applies the default resolution, resolves the auth header and creates
     * the HTTP client, all before any storage-permission step, so every later request carries this
     * task's auth. Each rejection below notifies the listener with FAILED and returns without
     * touching VideoUploadStatusManager.
     */
    protected synchronized void uploadVideoFileWithPermissionCheck(final VideoUploadTask videoUploadTask,
                                                                   final UploadListener videoUploadListener) {
        // A null task returns silently, with no listener call.
        if (videoUploadTask == null) {
            return;
        }
        VideoUploadTraceUtil.setFileVideoDuration(videoUploadTask.getFileLength());
        VideoUploadTraceUtil.setOriginVideoWidth(videoUploadTask.getOriginalWidth());
        VideoUploadTraceUtil.setOriginVideoHeight(videoUploadTask.getOriginalHeight());
        VideoUploadTraceUtil.setOriginVideoBitrate(videoUploadTask.getOriginalBitrate());
        VideoUploadTraceUtil.setOriginVideoFrameRate(videoUploadTask.getOriginVideoFrameRate());

        // If no resolution is set, any compression that runs later uses RESOLUTION_1080P.
        if (videoUploadTask.getVideoResolution() == null) {
            videoUploadTask.setVideoResolution(VideoResolution.RESOLUTION_1080P);
        }
        //没有auth,获取auth
        if (!videoUploadTask.withOutAuthCheck) {
            // An empty auth means the caller supplied no token, so a user credential header is
            // built from the channel alone. A supplied token is wrapped into a header together
            // with the channel. The verification type recorded for tracing follows whichever
            // branch was taken.
            if (TextUtils.isEmpty(videoUploadTask.getAuth())) {
                VideoUploadTraceUtil.setVerificationType("credential");
                videoUploadTask.setAuth(NepheleAuth.createUserAuthHeader(videoUploadTask.getChannel()));
            } else {
                videoUploadTask.setAuth(NepheleAuth.createAuthHeader(videoUploadTask.channel, videoUploadTask.auth));
                VideoUploadTraceUtil.setVerificationType("token");
            }
        }

        // A task flagged withOutAuthCheck never proceeds: it receives no header above and is
        // reported here as UN_SUPPORT.
        if (videoUploadTask.withOutAuthCheck) {
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UN_SUPPORT.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UN_SUPPORT)));
            return;
        }

        // Reached when header creation produced an empty value. The traced file size is 0 when the
        // path is empty or the file is missing.
        if (TextUtils.isEmpty(videoUploadTask.getAuth())) {
            //auth获取失败
            VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(videoUploadTask.bizType,
                    VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_AUTH_FAIL.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath,
                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length());

            //传递错误给callback
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_AUTH_FAIL.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_AUTH_FAIL)));
            return;
        }

        // The client is built with the resolved header and stored in the shared field, replacing
        // the one from any earlier upload. createUploadId, getBlockUploadStatusList,
        // uploadComplete and each BlockUploadTask created afterwards all use it.
        VideoUploadTraceUtil.setIsNewApi(true);
        videoUploadHttpModel = new HttpVideoUploadApi(videoUploadTask.getAuth());

        // Files in the app's private storage skip the permission request entirely.
        if (CTFileStorageManager.getInstance().appPrivatePath(videoUploadTask.filePath)) {
            uploadVideoFile(videoUploadTask, videoUploadListener);
            return;
        }
        // When both the device and the app's targetSdkVersion are at API 33 (TIRAMISU) or above,
        // the legacy external-storage permissions are not requested and the upload proceeds
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && FoundationContextHolder.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            uploadVideoFile(videoUploadTask, videoUploadListener);
            return;
        }
        // Otherwise both legacy storage permissions are requested through CTPermissionHelper, and
        // the upload continues only from its callback.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(
                FoundationContextHolder.getCurrentActivity(),
                permissions,
                true,
                new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback
                            (String[] permissions, CTPermissionHelper.PermissionResult[] grantResults) {
                        // Non-empty result arrays are not enough on their own. Both permissions
                        // are re-read with checkHasPermissions, and refusal of either one reports
                        // PERMISSION_CHECK_FAIL.
                        if (permissions != null && permissions.length > 0 &&
                                grantResults != null && grantResults.length > 0 &&
                                checkHasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) && checkHasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            uploadVideoFile(videoUploadTask, videoUploadListener);
                        } else {
                            //permission check fail,error callback
                            VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(videoUploadTask.bizType,
                                    VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL.errorDetail,
                                    videoUploadTask.channel, videoUploadTask.filePath,
                                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length());

                            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL.errorDetail,
                                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL)));
                        }
                    }

                    @Override
                    public void onPermissionsError(String message,
                                                   String[] permissions,
                                                   CTPermissionHelper.PermissionResult[] grantResults) {
                        // A helper error is traced and reported exactly like a refusal.
                        VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(videoUploadTask.bizType,
                                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL.errorDetail,
                                videoUploadTask.channel, videoUploadTask.filePath,
                                TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length());
                        VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                                VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL.errorDetail,
                                        UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL)));
                    }
                });
    }


    /**
     * Runs with the final upload path, which is either the compressed copy or the original file.
     * It rejects files over the size limit, records file info and the start trace, resets the
     * retry managers, and then starts or resumes the upload depending on whether
     * VideoUploadStatusManager returns a stored uploadId.
     */
    private synchronized void uploadVideoFileInner(VideoUploadTask videoUploadTask, String uploadFilePath, final UploadListener videoUploadListener) {
        // A null task receives PARAM_ERROR directly through onStatusChanged as a bare error-detail
        // string.
        if (videoUploadTask == null) {
            if (videoUploadListener != null) {
                videoUploadListener.onStatusChanged(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }
            return;
        }

        //超过最大视频文件大小限制
        if (new File(uploadFilePath).length() > (videoUploadTask.maxUploadSize <= 0 ? (1024 * 1024 * 1024) : videoUploadTask.maxUploadSize)) {
            //fail,error callback
            VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(videoUploadTask.bizType,
                    VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_SIZE_LIMIT.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath,
                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length());

            //error callback
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_SIZE_LIMIT.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_SIZE_LIMIT)));
            // The limit checked above is maxUploadSize, or 1,073,741,824 bytes (1024 × 1024 ×
            // 1024) when maxUploadSize is 0 or negative, so with no limit set a 1,200,000,000-byte
            // file ends here. The length tested is that of the upload path, so a compressed copy
            // under the limit passes even when the original is larger.
            return;
        }

        // Base info is recorded for both the original file and the file being sent, before the
        // start trace is written.
        VideoUploadFileUtil.updateFileBaseInfo(videoUploadTask.filePath);
        VideoUploadFileUtil.updateTrulyUploadFileBaseInfo(uploadFilePath);
        //file upload start
        VideoUploadTraceUtil.traceVideoFileUploadStart(videoUploadTask.channel, videoUploadTask.filePath, videoUploadTask.originalFilename,
                TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length(),
                uploadFilePath, TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists() ? 0 : new File(uploadFilePath).length());

        VideoUploadStatusManager.initTrulyUploadFileInfo(uploadFilePath);

        // The stored uploadId is looked up by channel, original path and upload path. An empty
        // result starts a new upload, and a non-empty one resumes through a block-status request.
        String uploadId = VideoUploadStatusManager.getCurrentUploadId(videoUploadTask.channel, videoUploadTask.filePath, uploadFilePath);

        // The comparison ignores case. When compression was skipped or fell back to the original,
        // the paths match and the task is marked uncompressed, which is what the success trace and
        // the listener then report.
        videoUploadTask.setCompressed(!uploadFilePath.equalsIgnoreCase(videoUploadTask.filePath));

        //uploadId 重试
        createUploadIdRetryManager = new RetryManager();
        //getBlockUploadStatus 重试
        getBlockUploadStatusRetryManager = new RetryManager();
        //uploadComplete 重试
        uploadCompleteRetryManager = new RetryManager();
        // The request sent by either branch has a callback that reads the RetryManagers created
        // just above.
        if (TextUtils.isEmpty(uploadId)) {
            uploadVideoFileWhenUploadIdEmpty(videoUploadTask, uploadFilePath);
        } else {
            getBlockUploadStatusList(videoUploadTask, uploadFilePath, uploadId);
        }
    }


    /**
     * CreatUploadID...
     */


    private synchronized void uploadVideoFileWhenUploadIdEmpty(final VideoUploadTask videoUploadTask, final String uploadFilePath) {
        // Starts a new upload. A null task returns with no listener call.
        if (videoUploadTask == null) {
            return;
        }

        // Both files must exist. A failure here is reported to the listener held by
        // VideoUploadStatusManager, and the biz type set for tracing in uploadVideoFile is
        // cleared.
        if (TextUtils.isEmpty(videoUploadTask.channel) || TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists()
                || TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists()) {
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath, videoUploadTask.originalFilename, uploadFilePath);

            VideoUploadTraceUtil.clearBizType();
            VideoUploadTasks.notifyUploadStatus(VideoUploadStatusManager.getUploadListener(),
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }

        // startFileUpload runs here once per new upload and is not repeated when createUploadId is
        // retried. The block size is fixed at 5,242,880 bytes, so a 12,582,912-byte file is
        // requested with totalSize 12582912 and blockSize 5242880.
        VideoUploadStatusManager.startFileUpload();
        // block size: 5 MB
        createUploadId(videoUploadTask, uploadFilePath, new File(uploadFilePath).length(),
                5242880L, VideoUploadStatusManager.getUploadListener());
    }

    /**
     * Sends the createUploadId request. It is also the target of
     * CreateUploadIdRetryCallback.retry, so it re-validates everything on each attempt. A
     * zero-length upload file fails here because totalSize must be positive, and so does a
     * non-positive block size. This failure marks the file failed in VideoUploadStatusManager
     * before notifying the listener.
     */
    private void createUploadId(final VideoUploadTask videoUploadTask,
                                final String uploadFilePath,
                                final long totalSize,
                                final long blockSize,
                                final UploadListener videoUploadListener) {
        if (videoUploadTask == null) {
            if (videoUploadListener != null) {
                videoUploadListener.onStatusChanged(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }
            return;
        }

        if (TextUtils.isEmpty(videoUploadTask.channel) || TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists()
                || TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists() || totalSize <= 0 || blockSize <= 0) {
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath, videoUploadTask.originalFilename,
                    uploadFilePath, null, VideoUploadStatusManager.getCurrentFileBlockCount(),
                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length(), totalSize);

            //file upload failed
            VideoUploadStatusManager.fileUploadFailed();

            //callback failed
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }

        // The callback captures the sizes and the listener so that a retry can send this same
        // request again.
        videoUploadHttpModel.createUploadId(videoUploadTask.channel, totalSize, blockSize,
                new CreateUploadIdCallback(this, videoUploadTask, uploadFilePath, totalSize, blockSize, videoUploadListener));
    }

    /**
     * Callbacks supplied by the caller of the upload. In this file, onStatusChanged is called
     * directly only on the null-task paths, with FAILED and the PARAM_ERROR detail string. All
     * other status reports go through VideoUploadTasks.notifyUploadStatus.
     */
    public interface UploadListener {
        void onUploadProgress(long uploadedSize, long totalSize, boolean isVideoFile);

        void onCompressProgress(float progress, boolean totalCompress);

        void onBlockUploaded(int blockIndex, long totalSize, long offset, boolean isVideoFile);

        <T> void onStatusChanged(VideoFileUploadStatus videoFileUploadStatus, T t);
    }

    /**
     * Returns the raw HTTP response body as text, decoded by new String(byte[]) with the platform
     * default charset. It returns null when there is no exception or no body, and any exception
     * raised while reading is caught and also yields null.
     */
    private String getRawErrorString(CTHTTPError httpError) {
        String rawError = null;
        try {
            CTHTTPException exception = httpError.exception;
            if (exception != null && exception.getResponseRawBodyData() != null) {
                rawError = new String(httpError.exception.getResponseRawBodyData());
            }
        } catch (Exception ignored) {
        }
        return rawError;
    }

    /**
     * Final failure report for createUploadId, reached either directly or from the retry callback.
     * The trace records the fixed failed value and the actual request result (the failed value is
     * used when the result is null), the payload's JSON and, for a CTHTTPError, its raw body. The
     * file is then marked failed, and the listener receives CREATE_UPLOADID_FAIL.
     */
    private <T> void onCreateUploadIdFailed(VideoUploadRequestResult requestResult, T data, String channel, String filePath,
                                            String uploadFilePath, long totalSize, long blockSize,
                                            UploadListener videoUploadListener) {
        String rawError = data instanceof CTHTTPError ? getRawErrorString((CTHTTPError) data) : null;
        String failedValue = VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED.resultValue;
        VideoUploadTraceUtil.traceVideoFileCreateUploadIdResult(failedValue,
                requestResult == null ? failedValue : requestResult.resultValue, channel, filePath, uploadFilePath,
                totalSize, blockSize, JSON.toJSONString(data), rawError);
        VideoUploadStatusManager.fileUploadFailed();
        VideoFileUploadErrorMessage errorMessage = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CREATE_UPLOADID_FAIL;
        VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                VideoUploadTasks.createTaskInfo(channel, filePath, errorMessage.errorDetail,
                        UploadErrorMessages.getUploadErrorMessage(errorMessage)));
    }

    /**
     * Reports the same way as onCreateUploadIdFailed, but for the block-status request. It
     * notifies the listener held by VideoUploadStatusManager, because GetBlockStatusCallback
     * carries none of its own.
     */
    private <T> void onGetBlockUploadStatusError(VideoUploadRequestResult requestResult, T data, String channel, String filePath,
                                                 String uploadFilePath, String uploadId) {
        String rawError = data instanceof CTHTTPError ? getRawErrorString((CTHTTPError) data) : null;
        String failedValue = VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED.resultValue;
        VideoUploadTraceUtil.traceVideoFileGetBlockStatusResult(failedValue,
                requestResult == null ? failedValue : requestResult.resultValue, channel, filePath, uploadFilePath,
                uploadId, JSON.toJSONString(data), rawError);
        VideoUploadStatusManager.fileUploadFailed();
        VideoFileUploadErrorMessage errorMessage = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_BLOCK_UPLOAD_STATUS_FAILED;
        VideoUploadTasks.notifyUploadStatus(VideoUploadStatusManager.getUploadListener(),
                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                VideoUploadTasks.createTaskInfo(channel, filePath, errorMessage.errorDetail,
                        UploadErrorMessages.getUploadErrorMessage(errorMessage)));
    }

    /**
     * Same reporting pattern for completeUpload. The task info is built by
     * createTaskInfoWithResponse from the error detail and message only, without the channel or
     * file path.
     */
    private <T> void onUploadCompleteError(VideoUploadRequestResult requestResult, T data, String channel, String filePath,
                                           String uploadFilePath, String uploadId, UploadListener videoUploadListener) {
        String rawError = data instanceof CTHTTPError ? getRawErrorString((CTHTTPError) data) : null;
        String failedValue = VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED.resultValue;
        VideoUploadTraceUtil.traceVideoFileUploadCompleteResult(failedValue,
                requestResult == null ? failedValue : requestResult.resultValue, channel, filePath, uploadFilePath,
                uploadId, JSON.toJSONString(data), rawError);
        VideoUploadStatusManager.fileUploadFailed();
        VideoFileUploadErrorMessage errorMessage = VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPLETE_UPLOAD_FAILED;
        VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                VideoUploadTasks.createTaskInfoWithResponse(errorMessage.errorDetail,
                        UploadErrorMessages.getUploadErrorMessage(errorMessage)));
    }


    /**
     * Block Upload...
     */

    private boolean withoutCompressSizeCheck(String uploadFilePath) {
        // Returns true, meaning compression is skipped, when the path is empty, the file is
        // missing, or the file is smaller than 20,971,520 bytes (20 × 1024 × 1024). A
        // 15,000,000-byte file gives true. A 25,000,000-byte file gives false, which leaves the
        // decision to the other conditions in uploadVideoFile.
        if (TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists() || new File(uploadFilePath).length() < 20 * 1024 * 1024) {
            return true;
        }
        return false;
    }


    /**
     * Resumes a stored upload by asking the server which blocks it already holds. It is also the
     * target of GetBlockStatusRetryCallback.retry. Unlike createUploadId, it requires a non-empty
     * uploadId, and a validation failure only traces and notifies the VideoUploadStatusManager
     * listener, without marking the file failed.
     */
    private void getBlockUploadStatusList(final VideoUploadTask videoUploadTask, final String uploadFilePath, final String uploadId) {
        if (videoUploadTask == null) {
            return;
        }
        if (TextUtils.isEmpty(videoUploadTask.channel) || TextUtils.isEmpty(uploadId) ||
                TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ||
                TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists()) {
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath, videoUploadTask.originalFilename,
                    uploadFilePath, uploadId, VideoUploadStatusManager.getCurrentFileBlockCount(),
                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length(),
                    TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists() ? 0 : new File(uploadFilePath).length());
            VideoUploadTraceUtil.clearBizType();
            VideoUploadTasks.notifyUploadStatus(VideoUploadStatusManager.getUploadListener(),
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }

        // startFileUpload runs before every status request, including each retry.
        VideoUploadStatusManager.startFileUpload();
        videoUploadHttpModel.getBlockUploadStatus(uploadId,
                new GetBlockStatusCallback(this, videoUploadTask, uploadFilePath, uploadId));
    }

    /**
     * Patches the response in place: a width or height of 0 or less is replaced by the value
     * VideoUploadStatusManager holds for this channel and file. For example, a response with width
     * 0 and height 720 keeps 720 and takes the stored width. A null response or a missing video
     * section is left unchanged.
     */
    private void videoWidthHeightCheck(String channel, String filePath, VideoUploadCompleteResponse videoUploadCompleteResponse) {
        if (videoUploadCompleteResponse == null || videoUploadCompleteResponse.video == null) {
            return;
        }
        if (videoUploadCompleteResponse.video.width <= 0) {
            videoUploadCompleteResponse.video.width = VideoUploadStatusManager.getCurrentVideoWidth(channel, filePath);
        }
        if (videoUploadCompleteResponse.video.height <= 0) {
            videoUploadCompleteResponse.video.height = VideoUploadStatusManager.getCurrentVideoHeight(channel, filePath);
        }
    }


    /***
     * addFileUploadTaskToExecutor
     */
    private void addFileUploadTaskToExecutor(final VideoUploadTask task,
                                             final String trulyUploadFilePath,
                                             final String uploadId,
                                             final UploadListener videoUploadListener) {
        // Entered from CreateUploadIdCallback and GetBlockStatusCallback once
        // VideoUploadStatusManager holds the block state for the uploadId. A null task receives
        // PARAM_ERROR directly through onStatusChanged.
        if (task == null) {
            if (videoUploadListener != null) {
                videoUploadListener.onStatusChanged(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }

            return;
        }
        if (TextUtils.isEmpty(uploadId) || TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists() ||
                TextUtils.isEmpty(trulyUploadFilePath) || !new File(trulyUploadFilePath).exists()) {
            //error callback
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    task.channel, task.filePath, task.originalFilename, trulyUploadFilePath, uploadId,
                    VideoUploadStatusManager.getCurrentFileBlockCount(),
                    TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists() ? 0 : new File(task.filePath).length(),
                    TextUtils.isEmpty(trulyUploadFilePath) || !new File(trulyUploadFilePath).exists() ? 0 : new File(trulyUploadFilePath).length());
            VideoUploadStatusManager.fileUploadFailed();
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(task.channel, task.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }

        List<VideoFileUploadData> fileUploadDataList = VideoUploadStatusManager.getUploadDataList();
        // With no block list to work from, the file is marked failed and the listener receives
        // PARAM_ERROR.
        if (fileUploadDataList == null || fileUploadDataList.isEmpty()) {
            //error callback
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    task.channel, task.filePath, task.originalFilename, trulyUploadFilePath, uploadId,
                    VideoUploadStatusManager.getCurrentFileBlockCount(), new File(task.filePath).length(), new File(trulyUploadFilePath).length());
            VideoUploadStatusManager.fileUploadFailed();
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(task.channel, task.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }
        // When every block is already done, for example on a resume where the server holds them
        // all, completeUpload is sent at once and nothing is queued.
        if (VideoUploadStatusManager.isAllTaskSuccess(uploadId)) {
            uploadComplete(task, trulyUploadFilePath, uploadId, videoUploadListener);
            return;
        }

        //add upload task
        for (int i = 0; i < fileUploadDataList.size(); i++) {
            // The list position is the block index handed to BlockUploadTask. In a four-block list
            // with blocks 0 and 2 marked SUCCESS, only blocks 1 and 3 are queued.
            if (fileUploadDataList.get(i).getUploadStatus() == VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS) {
                continue;
            }
            addSingleBlockUploadTaskToExecutor(task, trulyUploadFilePath, uploadId, i, videoUploadListener);
        }
    }

    /**
     * single block upload
     */


    public interface BlockUploadListener {
        /**
         * The listener given to each BlockUploadTask. addSingleBlockUploadTaskToExecutor maps
         * success to the completeUpload step, network and limit failures to
         * singleBlockUploadFailed, and retry to nothing.
         */
        void onBlockUploadSuccess(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId);

        void onBlockUploadNetworkError(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId);

        void onBlockUploadLimitExceeded(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId);

        void onBlockUploadRetry(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId);
    }

    /***
     * addSingleBlockUploadTaskToExecutor
     **/
    private void addSingleBlockUploadTaskToExecutor(final VideoUploadTask task,
                                                    final String trulyUploadFilePath,
                                                    final String uploadId,
                                                    final int uploadIndex,
                                                    final UploadListener videoUploadListener) {
        // A null task receives PARAM_ERROR directly. Besides the uploadId and path checks, the
        // check below also rejects a negative block index, and in that case the file is marked
        // failed.
        if (task == null) {
            if (videoUploadListener != null) {
                videoUploadListener.onStatusChanged(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }
            return;
        }
        if (TextUtils.isEmpty(uploadId) || TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists()
                || TextUtils.isEmpty(trulyUploadFilePath) || !new File(trulyUploadFilePath).exists()
                || uploadIndex < 0) {
            //file upload failed,callback
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    task.channel, task.filePath, task.originalFilename, trulyUploadFilePath, uploadId,
                    VideoUploadStatusManager.getCurrentFileBlockCount(),
                    TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists() ? 0 : new File(task.filePath).length(),
                    TextUtils.isEmpty(trulyUploadFilePath) || !new File(trulyUploadFilePath).exists() ? 0 : new File(trulyUploadFilePath).length());
            VideoUploadStatusManager.fileUploadFailed();
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(task.channel, task.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }

        // Each task receives the shared HTTP client and both paths. Its listener captures this
        // task and the caller's listener.
        BlockUploadTask blockUploadTask = new BlockUploadTask(uploadIndex,
                task.channel, uploadId, task.filePath, task.originalFilename, trulyUploadFilePath, videoUploadHttpModel,
                new BlockUploadListener() {
                    @Override
                    public void onBlockUploadSuccess(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId) {
                        // The executor manager is told the task has finished before uploadComplete
                        // runs. uploadComplete is called on every onBlockUploadSuccess of this
                        // listener and re-validates the paths and uploadId before sending
                        // completeUpload.
                        VideoUploadExecutorManager.taskComplete();
                        handleUploadComplete(VideoUploadManager.this, task, trulyVideoFilePath, uploadId, videoUploadListener);
                    }

                    // A network error passes true so the failure trace is flagged as
                    // network-related. The limit-exceeded case below passes false along with
                    // EXCEEDS_FAIL_LIMIT_COUNT.
                    @Override
                    public void onBlockUploadNetworkError(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId) {
                        //single block upload failed,callback
                        singleBlockUploadFailed(channelId, videoFilePath, task.originalFilename,
                                trulyVideoFilePath, uploadId, VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_NETWORK_ERROR, true,
                                videoUploadListener);
                    }

                    @Override
                    public void onBlockUploadLimitExceeded(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId) {
                        //single block upload failed,callback
                        singleBlockUploadFailed(channelId, videoFilePath, task.originalFilename,
                                trulyVideoFilePath, uploadId,
                                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_FAIL_LIMIT_COUNT,
                                false, videoUploadListener);
                    }

                    @Override
                    public void onBlockUploadRetry(String channelId, String videoFilePath, String trulyVideoFilePath, String uploadId) {
                        // nothing
                    }
                });
        VideoUploadExecutorManager.getVideoUploadExecutor().execute(blockUploadTask);
    }


    /**
     * Ends the whole upload when a block fails. The method is synchronized on the manager, so
     * failures from several block tasks pass through the status checks and the state change one at
     * a time. Only when fileUploadStatusRepeatCheck accepts both FAILED and IDLE does it cancel
     * the remaining executor tasks, mark the file failed, clear the stored upload info and then
     * notify the listener.
     */
    private synchronized void singleBlockUploadFailed(String channelId, String videoFilePath, String originalFileName,
                                                      String trulyVideoFilePath, String uploadId,
                                                      VideoFileUploadErrorMessage videoFileUploadErrorMessage, boolean isNetworkError,
                                                      UploadListener videoUploadListener) {
        if (VideoUploadStatusManager.fileUploadStatusRepeatCheck(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED)) {
            if (VideoUploadStatusManager.fileUploadStatusRepeatCheck(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_IDLE)) {
                VideoUploadTraceUtil.traceVideoFileUploadFailed(videoFileUploadErrorMessage.errorDetail,
                        channelId, videoFilePath, originalFileName,
                        trulyVideoFilePath, uploadId, VideoUploadStatusManager.getCurrentFileBlockCount(),
                        new File(videoFilePath).length(), new File(trulyVideoFilePath).length(), isNetworkError);

                //fail,cancel task upload
                VideoUploadExecutorManager.cancelAllTask();

                VideoUploadStatusManager.fileUploadFailed();

                VideoUploadStatusManager.clearVideoUploadInfo();
                VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                        VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoUploadTasks.createTaskInfo(channelId, videoFilePath, videoFileUploadErrorMessage.errorDetail,
                                UploadErrorMessages.getUploadErrorMessage(videoFileUploadErrorMessage)));
            }
        }
    }


    /**
     * Upload Complete
     */


    private void uploadComplete(final VideoUploadTask videoUploadTask, final String uploadFilePath, final String uploadId,
                                final UploadListener videoUploadListener) {
        // Sends completeUpload once the blocks are done. It is reached from
        // addFileUploadTaskToExecutor, from each block success and from
        // UploadCompleteRetryCallback.retry. A null task receives PARAM_ERROR through
        // onStatusChanged.
        if (videoUploadTask == null) {
            if (videoUploadListener != null) {
                videoUploadListener.onStatusChanged(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }
            return;
        }

        //file upload complete
        if (TextUtils.isEmpty(uploadId) || TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists()
                || TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists()) {
            //error callback
            VideoUploadTraceUtil.traceVideoFileUploadFailed(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath, videoUploadTask.originalFilename,
                    uploadFilePath, uploadId, VideoUploadStatusManager.getCurrentFileBlockCount(),
                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length(),
                    TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists() ? 0 : new File(uploadFilePath).length());
            // This failure marks the file failed and, like onUploadCompleteError, builds the task
            // info with createTaskInfoWithResponse.
            VideoUploadStatusManager.fileUploadFailed();
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfoWithResponse(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
            return;
        }
        // The task's syncStandardize and originalFilename go with the request. The callback
        // carries the listener that the success report is sent to.
        videoUploadHttpModel.completeUpload(uploadId, videoUploadTask.syncStandardize, videoUploadTask.originalFilename,
                new UploadCompleteCallback(this, videoUploadTask, uploadFilePath, uploadId, videoUploadListener));
    }


    /***
     * uploadVideoFile
     */
    private synchronized void uploadVideoFile(final VideoUploadTask videoUploadTask, final UploadListener videoUploadListener) {
        // Validates the task, initialises its upload status and picks the file to send. A null
        // task receives PARAM_ERROR through onStatusChanged.
        if (videoUploadTask == null) {
            if (videoUploadListener != null) {
                videoUploadListener.onStatusChanged(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }
            return;
        }

        //param check
        if (!TextUtils.isEmpty(videoUploadTask.channel) && !TextUtils.isEmpty(videoUploadTask.filePath) && new File(videoUploadTask.filePath).exists()) {

            VideoUploadTraceUtil.traceVideoFileUploadTaskStatus(videoUploadTask.channel, videoUploadTask.filePath, "initStatus");
            //init upload status
            VideoUploadTraceUtil.setBizType(videoUploadTask.bizType);

            // getTrulyUploadPath is read after the status is initialised with the caller's
            // listener. An empty or missing result is what starts a new compression below.
            VideoUploadStatusManager.initVideoUploadStatus(videoUploadTask.channel,
                    videoUploadTask.filePath, videoUploadListener);

            final String uploadFilePath = VideoUploadStatusManager.getTrulyUploadPath(videoUploadTask.channel, videoUploadTask.filePath);

            // Compression is attempted only when all four conditions hold: the task does not opt
            // out, VideoCompressChecker does not ask to skip, the live-stream SDK is loaded, and
            // the original file is at least 20,971,520 bytes. Otherwise the original file is
            // uploaded unchanged.
            if (!videoUploadTask.withoutCompress && !VideoCompressChecker.shouldSkipCompress()
                    && NepheleAuth.isLiveStreamSdkLoaded() && !withoutCompressSizeCheck(videoUploadTask.filePath)) {
                // There is no usable compressed file yet, so the listener is told COMPRESSING and
                // compression runs at the task's resolution.
                if (TextUtils.isEmpty(uploadFilePath) || !new File(uploadFilePath).exists()) {
                    VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                            VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_COMPRESSING,
                            VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_COMPRESSING.message,
                                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_COMPRESSING.message));

                    //需要压缩,启动压缩任务
                    VideoCompressManager.getInstance().compressVideoWithResolution(
                            videoUploadTask, videoUploadTask.bizType, videoUploadTask.channel, videoUploadTask.filePath,
                            videoUploadTask.videoResolution, new VideoCompressManager.CompressCallback() {
                                @Override
                                public void onProgress(float compressProgress, boolean totalCompress) {
                                    if (videoUploadListener != null) {
                                        videoUploadListener.onCompressProgress(compressProgress, totalCompress);
                                    }
                                }

                                // Any result other than success with a String path uploads the
                                // original file, so a failed compression still leads to an upload,
                                // only uncompressed.
                                @Override
                                public <T> void onResult(VideoEditorResult compressResult, T result) {
                                    //fall back to the original file if compression failed
                                    if (compressResult == VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS && result instanceof String) {
                                        uploadVideoFileInner(videoUploadTask, (String) result, videoUploadListener);
                                    } else {
                                        uploadVideoFileInner(videoUploadTask, videoUploadTask.filePath, videoUploadListener);
                                    }
                                }
                            });
                } else {
                    //already compressed
                    uploadVideoFileInner(videoUploadTask, uploadFilePath, videoUploadListener);
                }
            } else {
                uploadVideoFileInner(videoUploadTask, videoUploadTask.filePath, videoUploadListener);
            }
        } else {
            //error callback
            VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(videoUploadTask.bizType,
                    VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                    videoUploadTask.channel, videoUploadTask.filePath,
                    TextUtils.isEmpty(videoUploadTask.filePath) || !new File(videoUploadTask.filePath).exists() ? 0 : new File(videoUploadTask.filePath).length());
            VideoUploadTasks.notifyUploadStatus(videoUploadListener,
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                    VideoUploadTasks.createTaskInfo(videoUploadTask.channel, videoUploadTask.filePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR)));
        }
    }

    /**
     * cancelVideoUpload
     */
    public interface CancelListener {
        void onCancelResult(VideoUploadCancelResult result, String message);
    }

    /**
     * Cancels either the compression or the block upload of a task. The channel and path must be
     * non-empty, and on that path videoUploadTask must be non-null because its status is read
     * first. While the task is compressing, only the compression is cancelled and the
     * CancelListener receives the compressor's result. Otherwise the task must match the one
     * VideoUploadStatusManager holds as current.
     */
    protected synchronized void cancelVideoUpload(VideoUploadTask videoUploadTask, String videoChannelId, String videoFilePath, String originalFileName, final CancelListener videoUploadCancelListener) {
        //param check
        if (!TextUtils.isEmpty(videoFilePath) && !TextUtils.isEmpty(videoChannelId)) {
            if (videoUploadTask.getUploadStatus() == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_COMPRESSING) {
                VideoUploadTraceUtil.traceVideoFileUploadCompressCancel(videoChannelId, videoFilePath, new File(videoFilePath).length());
                VideoCompressManager.getInstance().cancelTask(videoUploadTask, videoChannelId, videoFilePath,
                        new VideoCompressManager.CancelCallback() {
                            @Override
                            public void onCancelResult(VideoEditorCancelResult editorCancelResult, String cancelResultMessage) {
                                if (videoUploadCancelListener != null) {
                                    if (editorCancelResult == VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_SUCCESS) {
                                        videoUploadCancelListener.onCancelResult(VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_SUCCESS,
                                                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail);
                                    } else {
                                        videoUploadCancelListener.onCancelResult(VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_FAILED,
                                                cancelResultMessage);
                                    }

                                }
                            }
                        });
            } else {
                // Channel and path are compared ignoring case. A mismatch reports TASK_NOT_FOUND
                // and returns before the CANCEL status is sent.
                if (!videoChannelId.equalsIgnoreCase(VideoUploadStatusManager.getCurrentChannel())
                        || !videoFilePath.equalsIgnoreCase(VideoUploadStatusManager.getCurrentFilePath())) {
                    if (videoUploadCancelListener != null) {
                        videoUploadCancelListener.onCancelResult(VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_FAILED,
                                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_TASK_NOT_FOUND.errorDetail);
                    }
                    return;
                }
                VideoUploadTraceUtil.traceVideoFileUploadUserCancel(videoChannelId, videoFilePath,
                        originalFileName,
                        VideoUploadStatusManager.getCurrentTrulyUploadFilePath(), VideoUploadStatusManager.getCurrentUploadId(),
                        VideoUploadStatusManager.getCurrentFileBlockCount(),
                        TextUtils.isEmpty(videoFilePath) || !new File(videoFilePath).exists() ? 0 : new File(videoFilePath).length(), VideoUploadStatusManager.getVideoTotalLength());

                //正常上传视频时，执行取消时缓存直接删除
                VideoUploadExecutorManager.cancelAllTask();

                // The executor tasks are cancelled first, then the status is reset and the upload
                // info cleared, and only after that is success reported to the CancelListener.
                VideoUploadStatusManager.resetVideoUploadStatus();

                VideoUploadStatusManager.clearVideoUploadInfo();

                if (videoUploadCancelListener != null) {
                    videoUploadCancelListener.onCancelResult(VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_SUCCESS,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail);
                }
            }

            VideoUploadLog.log("cancelVideoUpload()...filePath ==  " + videoFilePath);
            // The CANCEL status goes to the listener held by VideoUploadStatusManager on both the
            // compressing branch, whatever editorCancelResult turns out to be, and the
            // matched-task branch.
            VideoUploadTasks.notifyUploadStatus(VideoUploadStatusManager.getUploadListener(),
                    VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_CANCEL,
                    VideoUploadTasks.createTaskInfo(videoChannelId, videoFilePath,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_USER_CANCEL.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_USER_CANCEL)));
        } else {
            // An empty channel or path sends PARAM_ERROR to the CancelListener only, with no
            // status notification.
            if (videoUploadCancelListener != null) {
                videoUploadCancelListener.onCancelResult(VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            }
        }
    }

    // accessors used by the request callbacks of this package

    static RetryManager getCreateUploadIdRetryManager(VideoUploadManager manager) {
        // These package-level static bridges let the callback classes read the manager's private
        // RetryManagers and run its private steps. Each one forwards its arguments unchanged to
        // the matching private member of the manager it is given, which is the manager the
        // callback was built with.
        return manager.createUploadIdRetryManager;
    }

    static RetryManager getBlockUploadStatusRetryManager(VideoUploadManager manager) {
        return manager.getBlockUploadStatusRetryManager;
    }

    static RetryManager getUploadCompleteRetryManager(VideoUploadManager manager) {
        return manager.uploadCompleteRetryManager;
    }

    static void addFileUploadTask(VideoUploadManager manager, VideoUploadTask task, String trulyUploadFilePath,
                                  String uploadId, UploadListener videoUploadListener) {
        manager.addFileUploadTaskToExecutor(task, trulyUploadFilePath, uploadId, videoUploadListener);
    }

    static void handleCreateUploadId(VideoUploadManager manager, VideoUploadTask task, String uploadFilePath,
                                     long totalSize, long blockSize, UploadListener videoUploadListener) {
        manager.createUploadId(task, uploadFilePath, totalSize, blockSize, videoUploadListener);
    }

    static void handleGetBlockUploadStatusList(VideoUploadManager manager, VideoUploadTask task, String uploadFilePath,
                                               String uploadId) {
        manager.getBlockUploadStatusList(task, uploadFilePath, uploadId);
    }

    static void handleCreateUploadIdFailed(VideoUploadManager manager, VideoUploadRequestResult requestResult, Object data,
                                           String channel, String filePath, String uploadFilePath, long totalSize,
                                           long blockSize, UploadListener videoUploadListener) {
        manager.onCreateUploadIdFailed(requestResult, data, channel, filePath, uploadFilePath, totalSize, blockSize,
                videoUploadListener);
    }

    static void handleGetBlockUploadStatusError(VideoUploadManager manager, VideoUploadRequestResult requestResult,
                                                Object data, String channel, String filePath, String uploadFilePath,
                                                String uploadId) {
        manager.onGetBlockUploadStatusError(requestResult, data, channel, filePath, uploadFilePath, uploadId);
    }

    static void handleUploadCompleteError(VideoUploadManager manager, VideoUploadRequestResult requestResult, Object data,
                                          String channel, String filePath, String uploadFilePath, String uploadId,
                                          UploadListener videoUploadListener) {
        manager.onUploadCompleteError(requestResult, data, channel, filePath, uploadFilePath, uploadId, videoUploadListener);
    }

    static void handleUploadComplete(VideoUploadManager manager, VideoUploadTask task, String uploadFilePath,
                                     String uploadId, UploadListener videoUploadListener) {
        manager.uploadComplete(task, uploadFilePath, uploadId, videoUploadListener);
    }

    static void checkVideoWidthHeightFor(VideoUploadManager manager, String channel, String filePath,
                                         VideoUploadCompleteResponse response) {
        manager.videoWidthHeightCheck(channel, filePath, response);
    }

}
