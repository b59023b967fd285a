/*
 * Decides whether a video needs compressing and drives the compression, as a single process-wide
 * instance. compressVideoWithResolution checks the input, stores the call's platform, bizType,
 * filePath, callback and task in shared fields, and reads width, height and bitrate from the file.
 * It then either returns the original file as SUCCESS or goes through compressIfNeeded and
 * compressByResolution to startCompression with a resolution code and a target bitrate.
 * startCompression takes one of two paths fixed at construction: V2 enqueues a VideoCompressTask
 * on VideoCompressQueue, while the other runs a CompressTask whose editor is tracked in the
 * editors map and guarded by a Handler timeout. Cancellation is split the same way.
 */
package ctrip.business.videoupload.manager;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoResolution;
import ctrip.business.videoupload.bean.VideoUploadTask;
import ctrip.business.videoupload.util.VideoUploadFileUtil;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.videoupload.CTGenerateResult;
import ctrip.foundation.videoupload.ICTVideoUploadEditor;

import videocompress.VideoCompressTask;
import app.auth.util.VideoUploadLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VideoCompressManager - 视频压缩管理器
 */
public class VideoCompressManager {

    /**
     * Guards the lazy creation of the single instance in getInstance.
     */
    private static final Object LOCK = new Object();

    private static VideoCompressManager sInstance;


    /**
     * Live editors of the path used when V2 is off, keyed by the VideoUploadTask or, without one,
     * by bizType followed by filePath. CompressTask adds entries; CompressListener,
     * timeoutRunnable and cancelTask remove them.
     */
    final Map<Object, ICTVideoUploadEditor> editors = new ConcurrentHashMap<Object, ICTVideoUploadEditor>();
    /**
     * Created in the field initialiser, so it posts to the Looper of the thread that first builds
     * the singleton, and the timeout runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Ends a run that did not complete in time when V2 is off. With a task it acts only while the
     * task is still in COMPRESSING status; with no task it always reports JUMP_OVER. It reads the
     * shared fields, so it reports for the most recent compression call.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (task != null && task.getUploadStatus() != VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_COMPRESSING) {
                return;
            }

            compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_JUMP_OVER, "Compressed Timeout");

            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                    platform,
                    bizType,
                    filePath,
                    new File(filePath).length(),
                    "Compressed Timeout"
                );

            // Only an editor stored under the task key is stopped and released here, cancel before
            // release; entries keyed by bizType plus filePath are left as they are.
            if (task != null && editors != null && editors.containsKey(task)) {
                ICTVideoUploadEditor editor = editors.get(task);
                if (editor != null) {
                    editor.cancel();
                    editor.release();
                }

                editors.remove(task);
            }
        }
    };

    /**
     * Read once in the constructor, so the compression and cancel path in use stays the same for
     * the life of the singleton.
     */
    private final boolean useCompressV2;

    /**
     * Per-call state written by compressVideoWithResolution and read later by traces, the timeout
     * and the V2 listener. A new call overwrites it even while an earlier run is still in flight.
     */
    volatile String platform;
    volatile String bizType;
    volatile String filePath;
    private volatile CompressCallback compressCallback;
    private volatile VideoUploadTask task;

    /**
     * Clears the edit cache directory once, when the singleton is created.
     */
    private VideoCompressManager() {
        useCompressV2 = readCompressV2Config();
        VideoUploadFileUtil.clearCacheDir();
    }

    public static VideoCompressManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new VideoCompressManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shortcut with no task and a 1080P target.
     */
    public synchronized void compressVideoDefault(String platform, String bizType, String filePath, final CompressCallback compressCallback) {
        compressVideoWithResolution(null, platform, bizType, filePath, VideoResolution.RESOLUTION_1080P, compressCallback);
    }

    public synchronized void compressVideoWithResolution(VideoUploadTask task, String platform, String bizType, String filePath,
                                          VideoResolution resolution, final CompressCallback compressCallback) {


        VideoUploadTraceUtil.traceVideoFileUploadCompressCall(
                bizType,
                filePath,
                new File(filePath).length()
            );

        // An empty path, a file that does not exist or a null callback ends the call here. FAILED
        // with PARAM_ERROR is reported only when a callback exists, and the shared fields stay as
        // they were.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || compressCallback == null) {
            if (compressCallback != null) {
                compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_FAILED, "PARAM_ERROR");
            }

            return;
        }

        // Stored before any compression starts, because CompressTask, CompressListener, the
        // timeout and the V2 listener read these fields rather than parameters.
        this.platform = platform;
        this.bizType = bizType;
        this.filePath = filePath;
        this.compressCallback = compressCallback;
        this.task = task;

        int videoWidth = 0;
        int videoHeight = 0;
        int videoBitrate = 0;

        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);

            // Integer.parseInt throws on a missing value, the empty catch swallows it, and every
            // value not yet parsed stays 0.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            videoBitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

            VideoUploadLog.log("tryCompressVideo()...Origin Video width == " + videoWidth + "  height == " + videoHeight + "  videoBitrate == " + videoBitrate);
        } catch (Exception e) {
        } finally {
            // The retriever is released on every path, including when setDataSource fails.
            releaseRetriever(retriever);
        }

        // A zero from failed metadata reading, compression turned off, or a skipped platform
        // returns the original file as SUCCESS without compressing.
        if (VideoCompressChecker.isCompressDisabled() || videoWidth == 0 || videoHeight == 0 || videoBitrate == 0
                || VideoCompressChecker.isSkipped(platform)) {
            compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, filePath);
            return;
        }

        compressIfNeeded(task, resolution, videoWidth, videoHeight, videoBitrate, compressCallback);

    }

    /**
     * Compares the shorter side with the requested resolution. Above that threshold the video is
     * scaled down through compressByResolution. Otherwise it is compressed only for its bitrate,
     * and only when the shorter side is at least 720. Example: 1920x1080 with 720P requested gives
     * minWH 1080 > 720, so it is scaled to 720P. 1280x720 with 1080P requested gives minWH 720,
     * which falls in the 720 band, so it is compressed at maxBitrate720 only if its bitrate
     * exceeds maxBitrate720 * 1024.
     */
    private synchronized void compressIfNeeded(VideoUploadTask task, VideoResolution resolution, int videoWidth, int videoHeight, int videoBitrate,
                                      CompressCallback compressCallback) {
        int minWH = Math.min(videoWidth, videoHeight);

        // These limits are multiplied by 1024 before they are compared, so they are in units 1024
        // times larger than the metadata bitrate.
        int maxBitrate720 = VideoCompressChecker.getMaxBitrate720(platform);
        int maxBitrate1080 = VideoCompressChecker.getMaxBitrate1080(platform);
        int baseThreshold;

        // Any resolution other than 480P and 720P, including 1080P, uses a threshold of 1080.
        switch (resolution) {
            case RESOLUTION_480P:
                baseThreshold = 480;
                break;
            case RESOLUTION_720P:
                baseThreshold = 720;
                break;
            default:
                baseThreshold = 1080;
                break;
        }
        // Branch order matters: the threshold test comes first. A shorter side below 720 that is
        // not above the threshold, or a bitrate within its band's limit, falls through to SUCCESS
        // with the original file.
        if (minWH > baseThreshold) {
            compressByResolution(task, resolution, videoBitrate, compressCallback);
            return;
        } else if (minWH >= 720 && minWH < 1080) {

            if (videoBitrate > maxBitrate720 * 1024) {
                startCompression(task, 3, maxBitrate720, compressCallback);
                return;
            }
        } else if (minWH >= 1080) {

            if (videoBitrate > maxBitrate1080 * 1024) {
                startCompression(task, 4, maxBitrate1080, compressCallback);
                return;
            }
        }

        // 不压缩
        compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, filePath);
    }

    /**
     * 根据枚举值进行压缩
     */
    private synchronized void compressByResolution(VideoUploadTask task, VideoResolution resolution, int videoBitrate,
                                      CompressCallback compressCallback) {
        int maxBitrate480 = VideoCompressChecker.getMaxBitrate480();

        VideoCompressChecker.loadConfig();
        int maxBitrate720 = VideoCompressChecker.getMaxBitrate720(platform);
        int maxBitrate1080 = VideoCompressChecker.getMaxBitrate1080(platform);
        // The target is the source bitrate divided by 1024, capped by the limit for the
        // resolution, so a video already under the cap keeps its own rate. Example: a source
        // bitrate of 4,096,000 gives 4000; with a 720P limit of 3000 the target is 3000, and with
        // a limit of 5000 it stays 4000.
        switch (resolution) {

            case RESOLUTION_480P:

                startCompression(task, 1, Math.min(videoBitrate / 1024, maxBitrate480), compressCallback);
                break;

            case RESOLUTION_720P:
                startCompression(task, 3, Math.min(videoBitrate / 1024, maxBitrate720), compressCallback);
                break;

            case RESOLUTION_1080P:
                startCompression(task, 4, Math.min(videoBitrate / 1024, maxBitrate1080), compressCallback);
                break;
            // Any other resolution starts nothing and reports no result.
            default:
                break;
        }
    }

    private synchronized void startCompression(VideoUploadTask task, int resolutionType, int videoBitrate, final CompressCallback compressCallback) {

        // On V2, validation is left to compressVideo, which falls back to SUCCESS on bad values.
        // The other path returns silently, with no callback, when the code is negative or the
        // bitrate is not positive.
        if (useCompressV2) {
            compressVideo(task, resolutionType, videoBitrate, compressCallback);
            return;
        }
        if (!(resolutionType >= 0 && videoBitrate > 0)) {
            return;
        }

        CompressTask compressTask = new CompressTask(this, videoBitrate, compressCallback, task, resolutionType);
        // Compression runs off the caller's thread; the result arrives later through
        // CompressListener.
        ThreadUtils.runOnBackgroundThread(compressTask);

    }

    /**
     * Public cancel keyed only by bizType and filePath, since no task is passed; it is traced
     * before the lookup.
     */
    public synchronized void cancelEditor(String platform, String bizType, String filePath, CancelCallback callback) {
        VideoUploadTraceUtil.traceVideoFileUploadCompressCancel(platform, bizType, filePath, new File(filePath).length());
        cancelTask(null, bizType, filePath, callback);
        VideoUploadLog.log("cancelVideoEditor()...filePath ==  " + filePath);

    }

    /**
     * The V2 cancel drops or cancels the queue's task for bizType + filePath, which then reports
     * nothing; it succeeds only when there was such a task to cancel.
     */
    protected synchronized void cancelByKey(VideoUploadTask task, String bizType, String filePath, CancelCallback callback) {

       if (VideoCompressQueue.getInstance().cancel(concatKey(bizType, filePath))) {

           if (callback != null) {
               callback.onCancelResult(VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_SUCCESS, VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail);
           }
       } else {
           if (callback != null) {
               callback.onCancelResult(VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_FAILED, VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_TASK_NOT_FOUND.errorDetail);
           }
       }
    }

    /**
     * When V2 is off, this removes the timeout, then looks up the editor by task and, failing
     * that, by bizType plus filePath. A found editor is cancelled and its entry removed.
     */
    protected synchronized void cancelTask(VideoUploadTask task, String bizType, String filePath, CancelCallback callback) {

        if (useCompressV2) {
            cancelByKey(task, bizType, filePath, callback);
            return;
        }


        try {
            removeTimeoutCallbacks();

            // A match on the task key ends the lookup after removal; the bizType plus filePath key
            // is not tried.
            if (task != null && editors != null && editors.containsKey(task)) {
                ICTVideoUploadEditor editor = editors.get(task);

                if (editor != null) {
                    editor.cancel();
                    if (callback != null) {
                        callback.onCancelResult(
                            VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_SUCCESS,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail);
                    }
                }

                editors.remove(task);
                return;
            }

            if (editors != null && editors.containsKey(concatKey(bizType, filePath))) {
                ICTVideoUploadEditor editor = editors.get(concatKey(bizType, filePath));

                if (editor != null) {
                    editor.cancel();
                    if (callback != null) {
                        callback.onCancelResult(
                            VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_SUCCESS,
                            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail);
                    }
                }

                editors.remove(concatKey(bizType, filePath));
            } else {

                // Nothing stored under either key reports FAILED with TASK_NOT_FOUND.
                if (callback != null) {
                    callback.onCancelResult(
                        VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_FAILED,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_TASK_NOT_FOUND.errorDetail);
                }
            }

        } catch (Exception e) {
            // Any exception during cancellation is reported as FAILED with its message.
            if (callback != null) {
                callback.onCancelResult(VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_FAILED, e.getLocalizedMessage());
            }

        }
    }

    /**
     * Builds the key for the editors map and the queue by plain concatenation with no separator;
     * for example, bizType "a" and path "/v.mp4" give "a/v.mp4".
     */
    private String concatKey(String bizType, String filePath) {
        return bizType + filePath;
    }



    /**
     * Result channel shared by both compression paths. resultData is the video path on SUCCESS,
     * and a message or JSON text for JUMP_OVER, FAILED and LICENCE_VERIFICATION_FAILED.
     */
    public interface CompressCallback {
        <T> void onResult(VideoEditorResult result, T resultData);

        /**
         * forceUpdate is true only for the final progress of 1 sent before a SUCCESS result;
         * ordinary progress passes false.
         */
        void onProgress(float progress, boolean forceUpdate);
    }

    public interface CancelCallback {
        void onCancelResult(VideoEditorCancelResult result, String resultDetail);
    }

    /**
     * This is the V2 path. Invalid parameters fall back to SUCCESS with the original file after a
     * failure trace. The listener captures the compressCallback parameter and the source path
     * returned on error, but it reads platform, bizType and filePath from the manager's fields
     * when each event arrives.
     */
    private void compressVideo(VideoUploadTask task, int resolutionType, int videoBitrate,
                                      final CompressCallback compressCallback) {
        if (resolutionType >= 0 && videoBitrate > 0) {
            // Captured now, because onError must return the path this run started with even if the
            // shared field changes in the meantime.
            final String sourcePath = filePath;
            VideoCompressTask videoCompressTask = new VideoCompressTask(
                concatKey(bizType, filePath),
                filePath,
                resolutionType,
                videoBitrate,
                new VideoCompressTask.GenerateListener() {
                    @Override
                    public void onError(Throwable e) {
                        compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, sourcePath);

                            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                                platform,
                                bizType,
                                filePath,
                                filePath != null ? new File(filePath).length() : 0,
                                e.getLocalizedMessage()
                            );
                    }

                    @Override
                    public void onTimeout() {
                        // A V2 timeout is signalled by the queued task through this method, not by
                        // this class's Handler.
                        compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_JUMP_OVER, "Compressed Timeout");

                        VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                            platform,
                            bizType,
                            filePath,
                            filePath != null ? new File(filePath).length() : 0,
                            "Compressed Timeout"
                        );
                    }

                    @Override
                    public void onComplete(CTGenerateResult txGenerateResult, String outputPath) {

                        VideoUploadLog.log("tryCompressVideo()...onGenerateComplete.. txGenerateResult.retCode == " + txGenerateResult.retCode + "  txGenerateResult.descMsg ==  " + txGenerateResult.descMsg);

                        // Same result mapping as CompressListener, except that the output path
                        // comes from the queue rather than being chosen beforehand.
                        if (txGenerateResult.retCode == 0) {
                            if (!TextUtils.isEmpty(outputPath) && new File(outputPath).exists()) {
                                if (isValidVideo(outputPath)) {

                                        VideoUploadTraceUtil.traceVideoFileUploadCompressSuccess(
                                            platform,
                                            bizType,
                                            filePath,
                                            new File(filePath).length(),
                                            outputPath,
                                            !TextUtils.isEmpty(outputPath) && new File(outputPath).exists() ? new File(outputPath).length() : 0);

                                    compressCallback.onProgress(1, true);
                                    compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, outputPath);
                                } else {
                                    compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_JUMP_OVER, "Get Compressed File MetaData Failed!");

                                    VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                                        platform,
                                        bizType,
                                        filePath,
                                        filePath != null ? new File(filePath).length() : 0,
                                        "Get Compressed File MetaData Failed!"
                                    );

                                }

                            } else {
                                compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_JUMP_OVER, "Compressed File Not Exist");

                                VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                                    platform,
                                    bizType,
                                    filePath,
                                    filePath != null ? new File(filePath).length() : 0,
                                    "Compressed File Not Exist"
                                );
                            }

                        } else if (txGenerateResult.retCode == -5) {

                            compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_LICENCE_VERIFICATION_FAILED, JSON.toJSONString(txGenerateResult));

                            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                                platform,
                                bizType,
                                filePath,
                                filePath != null ? new File(filePath).length() : 0,
                                JSON.toJSONString(txGenerateResult)
                            );

                        } else {

                            compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_FAILED, JSON.toJSONString(txGenerateResult));

                            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                                platform,
                                bizType,
                                filePath,
                                filePath != null ? new File(filePath).length() : 0,
                                JSON.toJSONString(txGenerateResult)
                            );

                        }
                    }

                    @Override
                    public void onGenerateProgress(float progress) {
                        VideoUploadLog.log("onEditorProgress().. progress == " + progress);

                        compressCallback.onProgress(progress, false);
                    }


                });

            // Running, timing out and cancelling are left to VideoCompressQueue; nothing is added
            // to the editors map on this path.
            VideoCompressQueue.getInstance().enqueue(videoCompressTask);
        } else {
            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                platform,
                bizType,
                filePath,
                filePath != null ? new File(filePath).length() : 0,
                "resolutionType < 0 || videoBitrate <= 0"
            );

            compressCallback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, filePath);
        }
    }

    /**
     * Defaults to true: a missing config, unparseable content or an absent key keeps V2 on, and
     * only an explicit false turns it off.
     */
    private boolean readCompressV2Config() {
        boolean enabled = true;
        try {
            JSONObject js = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("ctVideoUploadBaseConfig").configContent);
            Boolean foo = js.getBoolean("useCompressV2");
            if (foo != null) {
                enabled = foo;
            }
        } catch (Exception e) {
        }
        return enabled;
    }

    /**
     * Counts a file as a video only if a retriever opens it and its width metadata parses as an
     * integer; a null width throws and gives false.
     */
    boolean isValidVideo(String outputPath) {
        if(TextUtils.isEmpty(outputPath) || !new File(outputPath).exists()) return false;

        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(outputPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int foo = Integer.parseInt(width);
        } catch (Exception e) {
            return false;
        } finally {
            releaseRetriever(retriever);
        }

        return true;
    }

    /**
     * Errors from release are swallowed, so cleanup in finally blocks cannot replace the outcome
     * already decided.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
    }

    void scheduleTimeout() {
        // The delay in milliseconds is the file size in bytes divided by 1000, with a floor of two
        // minutes. Example: a 50,000,000-byte file gives 50,000 ms, so 120,000 ms is used; a
        // 300,000,000-byte file gives 300,000 ms, which is five minutes.
        long delay = Math.max(new File(filePath).length() / 1000, 2 * 60 * 1000);
        handler.postDelayed(timeoutRunnable, delay);
    }

    void removeTimeoutCallbacks() {
        // Removes any pending timeout; CompressListener calls this on completion and cancelTask
        // calls it before its lookup.
        handler.removeCallbacks(timeoutRunnable);
    }

}
