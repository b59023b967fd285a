/*
 * Handles the completion and progress events of one compression run that CompressTask starts
 * outside the V2 path. On completion it first cancels the manager's pending timeout. It then turns
 * the editor's result code into one onResult call on the task's callback and a matching trace:
 * code 0 with an existing output that opens as a video gives SUCCESS with the output path, code 0
 * otherwise gives JUMP_OVER, -5 gives LICENCE_VERIFICATION_FAILED, and any other code gives FAILED
 * with the result as JSON. Finally it releases the editor and drops it from the manager's editors
 * map, so cancellation no longer finds it.
 */
package ctrip.business.videoupload.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.util.VideoUploadTraceUtil;
import ctrip.foundation.videoupload.CTGenerateResult;
import ctrip.foundation.videoupload.CTVideoGenerateListener;
import ctrip.foundation.videoupload.ICTVideoUploadEditor;

import app.auth.util.VideoUploadLog;

import java.io.File;

/// 压缩监听器
class CompressListener implements CTVideoGenerateListener {

    /**
     * Gives access to the callback and to the manager's shared fields (platform, bizType,
     * filePath, editors). Those fields are read when an event arrives, so a newer compression call
     * on the singleton changes what is traced here.
     */
    final CompressTask compressTask;
    /**
     * Output path chosen by CompressTask before generation. The checks below test this path, not
     * any path reported by the editor.
     */
    final String compressedPath;
    /**
     * The editor that fires these events, kept so it can be released once generation completes. A
     * null editor skips the release.
     */
    final ICTVideoUploadEditor editor;

    CompressListener(CompressTask compressTask, String compressedPath, ICTVideoUploadEditor editor) {
        this.compressTask = compressTask;
        this.compressedPath = compressedPath;
        this.editor = editor;
    }

    @Override
    public void onGenerateComplete(CTGenerateResult txGenerateResult) {

        // Stops the timeout first, so the timeout runnable cannot also report JUMP_OVER for a run
        // that has already finished.
        compressTask.manager.removeTimeoutCallbacks();

        VideoUploadLog.log("tryCompressVideo()...onGenerateComplete.. txGenerateResult.retCode == " + txGenerateResult.retCode + "  txGenerateResult.descMsg ==  " + txGenerateResult.descMsg);

        if (txGenerateResult.retCode == 0) {
            if (!TextUtils.isEmpty(compressedPath) && new File(compressedPath).exists()) {

                // Existence alone is not enough: the file must also give a readable width,
                // otherwise the caller gets JUMP_OVER.
                if (!compressTask.manager.isValidVideo(compressedPath)) {
                    // 视频打不开
                    compressTask.callback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_JUMP_OVER, "Get Compressed File MetaData Failed!");

                    VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                        compressTask.manager.platform,
                        compressTask.manager.bizType,
                        compressTask.manager.filePath,
                        new File(compressTask.manager.filePath).length(),
                        "Get Compressed File MetaData Failed!"
                    );

                } else {

                    VideoUploadTraceUtil.traceVideoFileUploadCompressSuccess(
                        compressTask.manager.platform,
                        compressTask.manager.bizType,
                        compressTask.manager.filePath,
                        new File(compressTask.manager.filePath).length(),
                        compressedPath,
                        !TextUtils.isEmpty(compressedPath) && new File(compressedPath).exists() ? new File(compressedPath).length() : 0
                    );

                    // Progress 1 with forceUpdate true is sent before the success result, so the
                    // caller shows completion before it receives the path.
                    compressTask.callback.onProgress(1, true);
                    compressTask.callback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS, compressedPath);
                }

            } else {
                compressTask.callback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_JUMP_OVER, "Compressed File Not Exist");

                VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                    compressTask.manager.platform,
                    compressTask.manager.bizType,
                    compressTask.manager.filePath,
                    new File(compressTask.manager.filePath).length(),
                    "Compressed File Not Exist"
                );

            }

        } else if (txGenerateResult.retCode == -5) {

            compressTask.callback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_LICENCE_VERIFICATION_FAILED, JSON.toJSONString(txGenerateResult));

            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                compressTask.manager.platform,
                compressTask.manager.bizType,
                compressTask.manager.filePath,
                new File(compressTask.manager.filePath).length(),
                JSON.toJSONString(txGenerateResult)
            );

        } else {
            compressTask.callback.onResult(VideoEditorResult.VIDEO_EDITOR_RESULT_FAILED, JSON.toJSONString(txGenerateResult));

            VideoUploadTraceUtil.traceVideoFileUploadCompressFailed(
                compressTask.manager.platform,
                compressTask.manager.bizType,
                compressTask.manager.filePath,
                new File(compressTask.manager.filePath).length(),
                JSON.toJSONString(txGenerateResult)
            );

        }

        // Runs after every result branch and after the callback, so the editor is freed whatever
        // the outcome.
        if (editor != null) {
            editor.release();
        }


        // Removes the entry under the same key CompressTask stored it with: the task object when
        // there was one, otherwise bizType followed by filePath.
        if (compressTask.task != null && compressTask.manager.editors != null && compressTask.manager.editors.containsKey(compressTask.task)) {
            compressTask.manager.editors.remove(compressTask.task);
        } else if (compressTask.manager.editors != null && compressTask.manager.editors.containsKey(compressTask.manager.bizType + compressTask.manager.filePath)) {
            compressTask.manager.editors.remove(compressTask.manager.bizType + compressTask.manager.filePath);
        }

    }

    @Override
    public void onGenerateProgress(float progress) {
        VideoUploadLog.log("onEditorProgress().. progress == " + progress);

        // Intermediate progress passes forceUpdate false; only the final value in
        // onGenerateComplete forces an update.
        compressTask.callback.onProgress(progress, false);
    }


}
