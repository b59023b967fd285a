/*
 * Builds dev-trace events for one video upload and passes each one to UBTLogUtil.logDevTrace under
 * its own event key. The static setters record context for the current upload: business type, API
 * flag, verification type, the source video's duration, size, bitrate and frame rate, and file
 * info. Every event carries this context, and each public trace method adds its own name/value
 * pairs through the private trace helper. The state is static and shared, so a setter must run
 * before the events it should describe, and values stay until they are overwritten or cleared.
 * traceVideoFileUploadStart stamps the start time, and traceVideoFileUploadSuccess subtracts it to
 * report the elapsed time.
 */
package ctrip.business.videoupload.util;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Writes the video upload's dev traces. The fields hold what the current upload reports with every
 * trace: its business type, API, verification, source video and start time.
 */
public class VideoUploadTraceUtil {
    /**
     * Sent with every event under "bizType". It is separate from the per-call "taskBizType" that
     * several trace methods add, so one event can carry both.
     */
    private static String bizType;
    private static boolean isNewApi;
    private static String verificationType;
    /**
     * Sent as "videoDuration". This is a different key from the elapsed "duration" that the
     * success event adds, so the two never overwrite each other.
     */
    private static long fileVideoDuration;
    /**
     * Joined with the height into one "originVideoSize" string. For example, 1920 and 1080 give
     * "1920x1080", and before either is set the string is "0x0".
     */
    private static long originVideoWidth;
    private static long originVideoHeight;
    private static long originVideoBitrate;
    private static long originVideoFrameRate;
    /**
     * Written only by traceVideoFileUploadStart and reset to 0 by clearTrulyUploadVideoInfo. It is
     * the base that the success event's elapsed "duration" is measured from.
     */
    private static long fileUploadStartMillis;
    /**
     * This field and trulyUploadFileBaseInfo have package-private setters, so only code in this
     * package can set them. They are sent on every event until cleared.
     */
    private static String fileBaseInfo;
    private static String trulyUploadFileBaseInfo;

    public static void setBizType(String type) {
        bizType = type;
    }

    /**
     * Resets only the business type; every other context field keeps its value for the next
     * upload's events.
     */
    public static void clearBizType() {
        bizType = null;
    }

    public static void setIsNewApi(boolean newApi) {
        isNewApi = newApi;
    }

    public static void setVerificationType(String type) {
        verificationType = type;
    }

    public static void setFileVideoDuration(long duration) {
        fileVideoDuration = duration;
    }

    public static void setOriginVideoWidth(long width) {
        originVideoWidth = width;
    }

    public static void setOriginVideoHeight(long height) {
        originVideoHeight = height;
    }

    public static void setOriginVideoBitrate(long bitrate) {
        originVideoBitrate = bitrate;
    }

    public static void setOriginVideoFrameRate(long frameRate) {
        originVideoFrameRate = frameRate;
    }

    /**
     * Package-private, so classes outside this package cannot change the file info that every
     * event reports.
     */
    static void setFileBaseInfo(String info) {
        fileBaseInfo = info;
    }

    static void setTrulyUploadFileBaseInfo(String info) {
        trulyUploadFileBaseInfo = info;
    }

    /**
     * Returns 0 before any upload start has been traced and after clearTrulyUploadVideoInfo.
     */
    public static long getFileUploadStartMillis() {
        return fileUploadStartMillis;
    }

    /**
     * Clears only the two file info strings and the start time. Business type, API flag,
     * verification type and the source video fields stay set until their setters or clearBizType
     * run.
     */
    public static void clearTrulyUploadVideoInfo() {
        trulyUploadFileBaseInfo = null;
        fileBaseInfo = null;
        fileUploadStartMillis = 0;
    }

    /**
     * Makes a new map for each event, so nothing from one event carries over to the next. The
     * shared context goes in first and the caller's name/value pairs follow, so a pair that reuses
     * a context key, such as "bizType", replaces the context value.
     */
    private static void trace(String key, Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        map.put("bizType", bizType);
        map.put("isNewApi", isNewApi);
        map.put("verificationType", verificationType);
        map.put("videoDuration", fileVideoDuration);
        map.put("originVideoSize", originVideoWidth + "x" + originVideoHeight);
        map.put("originVideoBitrate", originVideoBitrate);
        map.put("originVideoFrameRate", originVideoFrameRate);
        map.put("fileBaseInfo", fileBaseInfo);
        map.put("trulyUploadFileBaseInfo", trulyUploadFileBaseInfo);
        // Reads the arguments as name, value, name, value. The i + 1 < length test drops an
        // unpaired last element: with 5 arguments, indices 0–1 and 2–3 become entries and index 4
        // is ignored.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // Names go through String.valueOf, so a null name becomes the key "null". A repeated
            // name keeps the later value.
            map.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        UBTLogUtil.logDevTrace(key, map);
    }

    /**
     * The bizType parameter hides the static field of the same name. It is sent as "taskBizType",
     * while the static value still goes out as "bizType".
     */
    public static void traceVideoFileUploadAddTask(String bizType, String channel, String filePath) {
        trace("o_video_upload_add_task", "taskBizType", bizType, "channel", channel, "filePath", filePath);
    }

    public static void traceVideoFileUploadCancelCall(String channel, String filePath, long fileSize) {
        trace("o_video_upload_cancel_call", "channel", channel, "filePath", filePath, "fileSize", fileSize);
    }

    public static void traceVideoFileUploadMethodCall(String bizType, String channel, String filePath, String originalFilename,
                                                      long fileSize, long duration, long width, long height, long bitrate) {
        trace("o_video_upload_method_call", "taskBizType", bizType, "channel", channel, "filePath", filePath,
                "originalFilename", originalFilename, "fileSize", fileSize, "duration", duration, "width", width,
                "height", height, "bitrate", bitrate);
    }

    public static void traceVideoFileUploadTaskStatus(String channel, String filePath, String status) {
        trace("o_video_upload_task_status", "channel", channel, "filePath", filePath, "status", status);
    }

    public static void traceVideoFileUploadConditionCheckFailed(String bizType, String errorDetail, String channel, String filePath, long fileSize) {
        trace("o_video_upload_condition_check_failed", "taskBizType", bizType, "error", errorDetail, "channel", channel,
                "filePath", filePath, "fileSize", fileSize);
    }

    public static void traceVideoFileUploadStart(String channel, String filePath, String originalFilename, long fileSize,
                                                 String uploadFilePath, long uploadFileSize) {
        // The start time is stamped before this event is logged. It stays in place until
        // clearTrulyUploadVideoInfo or the next start, so a later success event measures from this
        // point.
        fileUploadStartMillis = System.currentTimeMillis();
        trace("o_video_upload_start", "channel", channel, "filePath", filePath, "originalFilename", originalFilename,
                "fileSize", fileSize, "uploadFilePath", uploadFilePath, "uploadFileSize", uploadFileSize);
    }

    public static void traceVideoFileCreateUploadIdResult(String result, String detail, String channel, String filePath,
                                                          String uploadFilePath, long fileSize, long blockSize, String uploadId) {
        trace("o_video_upload_create_upload_id", "result", result, "detail", detail, "channel", channel, "filePath", filePath,
                "uploadFilePath", uploadFilePath, "fileSize", fileSize, "blockSize", blockSize, "uploadId", uploadId);
    }

    /**
     * Uses the same event key as the overload above, but sends "data" and "error" in place of
     * "uploadId". Readers of this key must expect either set of fields.
     */
    public static void traceVideoFileCreateUploadIdResult(String result, String detail, String channel, String filePath,
                                                          String uploadFilePath, long fileSize, long blockSize, String data, String error) {
        trace("o_video_upload_create_upload_id", "result", result, "detail", detail, "channel", channel, "filePath", filePath,
                "uploadFilePath", uploadFilePath, "fileSize", fileSize, "blockSize", blockSize, "data", data, "error", error);
    }

    public static void traceVideoFileGetBlockStatusResult(String result, String detail, String channel, String filePath,
                                                          String uploadFilePath, String uploadId, String data) {
        // Passes null as the error, so the event still contains an "error" key whose value is
        // null.
        traceVideoFileGetBlockStatusResult(result, detail, channel, filePath, uploadFilePath, uploadId, data, null);
    }

    public static void traceVideoFileGetBlockStatusResult(String result, String detail, String channel, String filePath,
                                                          String uploadFilePath, String uploadId, String data, String error) {
        trace("o_video_upload_get_block_status", "result", result, "detail", detail, "channel", channel, "filePath", filePath,
                "uploadFilePath", uploadFilePath, "uploadId", uploadId, "data", data, "error", error);
    }

    public static void traceVideoFileUploadCompleteResult(String result, String detail, String channel, String filePath,
                                                          String uploadFilePath, String uploadId, String data) {
        // Passes null as the error in the same way as the block-status overload, so "error" is
        // present with a null value.
        traceVideoFileUploadCompleteResult(result, detail, channel, filePath, uploadFilePath, uploadId, data, null);
    }

    public static void traceVideoFileUploadCompleteResult(String result, String detail, String channel, String filePath,
                                                          String uploadFilePath, String uploadId, String data, String error) {
        trace("o_video_upload_complete", "result", result, "detail", detail, "channel", channel, "filePath", filePath,
                "uploadFilePath", uploadFilePath, "uploadId", uploadId, "data", data, "error", error);
    }

    public static void traceVideoFileUploadSuccess(String channel, String filePath, String originalFilename, String uploadFilePath,
                                                   String uploadId, int blockCount, long fileSize, long uploadFileSize,
                                                   String url, boolean compressed) {
        // Adds "duration" as the milliseconds since traceVideoFileUploadStart. For example, a
        // start stamped at 1000 and success at 6500 report 5500.
        trace("o_video_upload_success", "channel", channel, "filePath", filePath, "originalFilename", originalFilename,
                "uploadFilePath", uploadFilePath, "uploadId", uploadId, "blockCount", blockCount, "fileSize", fileSize,
                "uploadFileSize", uploadFileSize, "url", url, "compressed", compressed,
                "duration", System.currentTimeMillis() - fileUploadStartMillis);
    }

    public static void traceVideoFileUploadFailed(String error, String channel, String filePath, String originalFilename,
                                                  String uploadFilePath) {
        // This short form sends only error, channel and paths. It omits uploadId, blockCount,
        // sizes and isNetworkError, even though it shares the event key with the longer forms.
        trace("o_video_upload_failed", "error", error, "channel", channel, "filePath", filePath,
                "originalFilename", originalFilename, "uploadFilePath", uploadFilePath);
    }

    public static void traceVideoFileUploadFailed(String error, String channel, String filePath, String originalFilename,
                                                  String uploadFilePath, String uploadId, int blockCount, long fileSize, long uploadFileSize) {
        // Delegates with isNetworkError set to false, so every event from this form reports a
        // non-network failure.
        traceVideoFileUploadFailed(error, channel, filePath, originalFilename, uploadFilePath, uploadId, blockCount, fileSize, uploadFileSize, false);
    }

    public static void traceVideoFileUploadFailed(String error, String channel, String filePath, String originalFilename,
                                                  String uploadFilePath, String uploadId, int blockCount, long fileSize,
                                                  long uploadFileSize, boolean isNetworkError) {
        trace("o_video_upload_failed", "error", error, "channel", channel, "filePath", filePath,
                "originalFilename", originalFilename, "uploadFilePath", uploadFilePath, "uploadId", uploadId,
                "blockCount", blockCount, "fileSize", fileSize, "uploadFileSize", uploadFileSize, "isNetworkError", isNetworkError);
    }

    public static void traceVideoFileUploadUserCancel(String channel, String filePath, String originalFilename, String uploadFilePath,
                                                      String uploadId, int blockCount, long fileSize, long totalLength) {
        // The totalLength argument is reported under the key "uploadedLength".
        trace("o_video_upload_user_cancel", "channel", channel, "filePath", filePath, "originalFilename", originalFilename,
                "uploadFilePath", uploadFilePath, "uploadId", uploadId, "blockCount", blockCount, "fileSize", fileSize,
                "uploadedLength", totalLength);
    }

    public static void traceVideoFileUploadCompressCall(String bizType, String filePath, long fileSize) {
        trace("o_video_upload_compress_call", "taskBizType", bizType, "filePath", filePath, "fileSize", fileSize);
    }

    public static void traceVideoFileUploadCompressStart(String platform, String bizType, String filePath, long fileSize) {
        trace("o_video_upload_compress_start", "platform", platform, "taskBizType", bizType, "filePath", filePath, "fileSize", fileSize);
    }

    public static void traceVideoFileUploadCompressSuccess(String platform, String bizType, String filePath, long fileSize,
                                                           String compressedPath, long compressedSize) {
        trace("o_video_upload_compress_success", "platform", platform, "taskBizType", bizType, "filePath", filePath,
                "fileSize", fileSize, "compressedPath", compressedPath, "compressedSize", compressedSize);
    }

    public static void traceVideoFileUploadCompressFailed(String platform, String bizType, String filePath, long fileSize, String error) {
        trace("o_video_upload_compress_failed", "platform", platform, "taskBizType", bizType, "filePath", filePath,
                "fileSize", fileSize, "error", error);
    }

    /**
     * Shares its event key with the overload below. This one carries "channel", while the other
     * carries "platform" and "taskBizType".
     */
    public static void traceVideoFileUploadCompressCancel(String channel, String filePath, long fileSize) {
        trace("o_video_upload_compress_cancel", "channel", channel, "filePath", filePath, "fileSize", fileSize);
    }

    public static void traceVideoFileUploadCompressCancel(String platform, String bizType, String filePath, long fileSize) {
        trace("o_video_upload_compress_cancel", "platform", platform, "taskBizType", bizType, "filePath", filePath, "fileSize", fileSize);
    }
}
