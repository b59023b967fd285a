/*
 * Runs one compression on a background thread when V2 is off. It gets an editor through the Bus,
 * points it at the manager's filePath with the chosen bitrate, and attaches a CompressListener
 * that will report the result. Then, unless the task is already cancelled, it traces the start,
 * arms the manager's timeout and starts generation. The editor is recorded in the manager's
 * editors map so that cancelTask and the timeout can reach it.
 */
package ctrip.business.videoupload.manager;

import ctrip.android.bus.Bus;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadTask;
import ctrip.business.videoupload.util.VideoUploadFileUtil;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;
import ctrip.foundation.videoupload.ICTVideoUploadEditor;

import app.auth.util.VideoUploadLog;

import java.io.File;

class CompressTask implements Runnable {

    /**
     * Target bitrate passed straight to the editor; startCompression only creates a task when this
     * value is above zero.
     */
    final int bitrate;
    final VideoCompressManager.CompressCallback callback;
    final VideoUploadTask task;
    final VideoCompressManager manager;
    /**
     * Resolution code picked by the manager (1, 3 or 4 from its callers), passed unchanged to
     * generateVideo.
     */
    final int resolutionType;

    CompressTask(VideoCompressManager manager, int videoBitrate, VideoCompressManager.CompressCallback compressCallback, VideoUploadTask task, int resolutionType) {
        this.manager = manager;
        this.bitrate = videoBitrate;
        this.callback = compressCallback;
        this.task = task;
        this.resolutionType = resolutionType;
    }
    @Override
    public void run() {
        try {
            String outPutPath = VideoUploadFileUtil.getFileEditCachePath(manager.filePath);
            VideoUploadLog.log("tryCompressVideo()...Start Edit Video, outPath == " + outPutPath);

            ICTVideoUploadEditor mVideoEditor = (ICTVideoUploadEditor) Bus.callData(null, "ctmedia/getTXVideoEditor");
            mVideoEditor.setVideoPath(manager.filePath);
            mVideoEditor.setVideoBitrate(bitrate);


            // Attached before generation starts, so the run's events have a receiver.
            mVideoEditor.setVideoGenerateListener(new CompressListener(this, outPutPath, mVideoEditor));

            // A null task always goes ahead. A cancelled task skips generation entirely, and no
            // result is reported for it.
            if (task == null || task.getUploadStatus() != VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_CANCEL) {

                VideoUploadTraceUtil.traceVideoFileUploadCompressStart(
                    manager.platform,
                    manager.bizType,
                    manager.filePath,
                    new File(manager.filePath).length()
                );

                // Armed before generation, so a run that never completes is still ended after the
                // delay computed in scheduleTimeout.
                manager.scheduleTimeout();

                mVideoEditor.generateVideo(resolutionType, outPutPath);

                // Keyed by the task when there is one, otherwise by bizType followed by filePath;
                // CompressListener and cancelTask look up the same keys.
                if (task != null && manager.editors != null) {
                    manager.editors.put(task, mVideoEditor);
                } else {
                    manager.editors.put(manager.bizType + manager.filePath, mVideoEditor);
                }
            }

        } catch (Exception e) {

            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                manager.platform,
                manager.bizType,
                manager.filePath,
                new File(manager.filePath).length(),
                e.getLocalizedMessage()
            );

            // Any failure here, such as no editor being returned, is traced but reported as
            // SUCCESS with the original file, so the caller goes on with the uncompressed video.
            callback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, manager.filePath);
        }
    }
}
