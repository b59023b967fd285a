/*
 * Builds VideoUploadTaskInfo objects from an upload's channel, file path, messages, duration and
 * server response, and passes status changes to an upload listener. buildTaskInfo also records the
 * compression flag. When the response lacks video details but a local path is given, it reads them
 * from the local file with MediaMetadataRetriever and stores them in the response. The
 * createTaskInfo overloads and buildCurrentTaskInfo all end in createTaskInfoWithResponse;
 * buildCurrentTaskInfo takes its channel and path from VideoUploadStatusManager.
 */
package app.auth.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadTaskInfo;
import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;
import ctrip.business.videoupload.manager.VideoUploadManager;
import ctrip.business.videoupload.manager.VideoUploadStatusManager;

public class VideoUploadTasks {
    /**
     * Synchronised on the class, so notifications from different threads reach listeners one at a
     * time. A null listener or status drops the notification without logging.
     */
    public static synchronized <T> void notifyUploadStatus(
            VideoUploadManager.UploadListener videoUploadListener,
            VideoFileUploadStatus uploadStatus, T task){
        if(videoUploadListener==null||uploadStatus==null){
            return;
        }
        VideoUploadLog.log("onUploadStatusChange uploadStatus == "+uploadStatus.message);
        videoUploadListener.onStatusChanged(uploadStatus, task);
    }

    /**
     * 设置上传任务的错误信息、土司提示、时长等信息，以及完成Response，默认获取出videoheight、videowith
     */
    public static VideoUploadTaskInfo buildTaskInfo(String channel, String filePath, String localPath, String errorMessage,
            String toastMessage, long duration, boolean compressed, VideoUploadCompleteResponse completeResponse) {
        VideoUploadTaskInfo uploadTaskInfo = new VideoUploadTaskInfo();
        // Null or empty strings are skipped, so the task info keeps its own defaults for them.
        if (!TextUtils.isEmpty(channel)) {
            uploadTaskInfo.setChannel(channel);
        }
        if (!TextUtils.isEmpty(filePath)) {
            uploadTaskInfo.setFilePath(filePath);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            uploadTaskInfo.setErrorMessage(errorMessage);
        }
        if (!TextUtils.isEmpty(toastMessage)) {
            uploadTaskInfo.setToastMessage(toastMessage);
        }
        uploadTaskInfo.setTaskDuration(duration);
        uploadTaskInfo.setCompressed(compressed);
        if (null != completeResponse) {
            uploadTaskInfo.setVideoUploadCompleteInfo(completeResponse);
            uploadTaskInfo.setUrl(completeResponse.url);
            // With no video in the response, height and width are set to 0 here; the probe branch
            // below may then overwrite them.
            uploadTaskInfo.setVideoHeight(completeResponse.video == null ? 0 : completeResponse.video.height);
            uploadTaskInfo.setVideoWidth(completeResponse.video == null ? 0 : completeResponse.video.width);
            // Size and duration are read from the local file only after width and height were
            // copied above. Probed width and height are then copied to the task info as well.
            if (null == completeResponse.video && !TextUtils.isEmpty(localPath)) {
                VideoUploadCompleteResponse.Video video = new VideoUploadCompleteResponse.Video();
                MediaMetadataRetriever retr = null;
                try {
                    retr = new MediaMetadataRetriever();
                    retr.setDataSource(localPath);
                    // extractMetadata returns null for a missing key, and parsing null throws. A
                    // failure on any of the four fields discards the whole probe, including fields
                    // already read.
                    video.duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    video.width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    video.height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    video.bitrate = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    // The probed details are written into the response object the caller passed
                    // in.
                    completeResponse.video = video;
                }catch (Exception ee){
                    // Any probe failure leaves the response with a newly constructed Video, so the
                    // reads of height and width below never meet a null video.
                    completeResponse.video = new VideoUploadCompleteResponse.Video();
                } finally {
                    if (retr != null) {
                        try {
                            // Errors from release are swallowed so they cannot replace the probe
                            // result or its fallback.
                            retr.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                uploadTaskInfo.setVideoHeight(completeResponse.video.height);
                uploadTaskInfo.setVideoWidth(completeResponse.video.width);
            }
        }
        return uploadTaskInfo;
    }

    public static VideoUploadTaskInfo buildCurrentTaskInfo(String errorMessage,String toastMessage){
        // Channel and path come from VideoUploadStatusManager's current upload, with no duration
        // and no response.
        return createTaskInfo(VideoUploadStatusManager.getCurrentChannel(),VideoUploadStatusManager.getCurrentFilePath(),errorMessage, toastMessage);
    }

    /**
     * 设置上传任务的渠道、文件地址、错误信息、土司提示
     */
    public static VideoUploadTaskInfo createTaskInfo(String channel, String filePath, String errorMessage,
            String toastMessage) {
        // Passes duration 0 and no response, so no URL or video size is set.
        return createTaskInfoWithResponse(channel, filePath, errorMessage, toastMessage, 0, null);
    }

    /**
     * 设置上传任务的错误信息、土司提示（不带渠道与文件地址）
     */
    public static VideoUploadTaskInfo createTaskInfoWithResponse(String errorMessage, String toastMessage) {
        // Same name as the full builder, but leaves channel and path unset by passing null.
        return createTaskInfoWithResponse(null, null, errorMessage, toastMessage, 0, null);
    }

    /**
     * 设置上传任务的错误信息、土司提示、时长等信息
     */
    public static VideoUploadTaskInfo createTaskInfoWithResponse(String channel, String filePath, String errorMessage,
            String toastMessage, long duration, VideoUploadCompleteResponse completeResponse) {
        // Same steps as buildTaskInfo up to copying the response, but sets no compression flag and
        // never reads the local file, so a response without video gives a size of 0 by 0.
        VideoUploadTaskInfo uploadTaskInfo = new VideoUploadTaskInfo();
        if (!TextUtils.isEmpty(channel)) {
            uploadTaskInfo.setChannel(channel);
        }
        if (!TextUtils.isEmpty(filePath)) {
            uploadTaskInfo.setFilePath(filePath);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            uploadTaskInfo.setErrorMessage(errorMessage);
        }
        if (!TextUtils.isEmpty(toastMessage)) {
            uploadTaskInfo.setToastMessage(toastMessage);
        }
        uploadTaskInfo.setTaskDuration(duration);
        if (null != completeResponse) {
            uploadTaskInfo.setVideoUploadCompleteInfo(completeResponse);
            uploadTaskInfo.setUrl(completeResponse.url);
            uploadTaskInfo.setVideoHeight(completeResponse.video == null ? 0 : completeResponse.video.height);
            uploadTaskInfo.setVideoWidth(completeResponse.video == null ? 0 : completeResponse.video.width);
        }
        return uploadTaskInfo;
    }
}
