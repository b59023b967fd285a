/*
 * Compresses one video with an editor taken from the bus and reports exactly one outcome
 * (complete, timeout or error) unless cancel() comes first. run() gets the editor, stores it under
 * the lock, sets path, bitrate and a completion listener, posts a main-thread timeout, then starts
 * generateVideo. Completion, timeout, error and cancel all go through finish(), which lets only
 * the first caller through. That caller sets finished, drops the pending timeout and runs
 * onFinished. The winning path also releases the editor.
 */
package videocompress;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.bus.Bus;
import ctrip.business.videoupload.util.VideoUploadFileUtil;
import ctrip.foundation.videoupload.CTGenerateResult;
import ctrip.foundation.videoupload.CTVideoGenerateListener;
import ctrip.foundation.videoupload.ICTVideoUploadEditor;

/**
 * Compresses one video to a resolution and bitrate with the video editor the bus provides, and
 * reports its progress, result or timeout once, unless it is cancelled first.
 */
public class VideoCompressTask implements Runnable {
    /**
     * 5 * 60 * 1000 = 300000 ms, counted from the post just before generateVideo is called.
     */
    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;

    public interface GenerateListener {
        void onError(Throwable e);

        void onTimeout();

        void onComplete(CTGenerateResult result, String outputPath);

        void onGenerateProgress(float progress);
    }

    private final String key;
    private final String filePath;
    private final int resolutionType;
    private final int videoBitrate;
    private final GenerateListener listener;
    /**
     * Bound to the main looper, so the timeout Runnable runs on the main thread, whatever thread
     * run() is on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this object's lock and never reset, so a task ends only once.
     */
    private boolean finished;
    private Runnable onFinished;
    private ICTVideoUploadEditor editor;

    public VideoCompressTask(String key, String filePath, int resolutionType, int videoBitrate, GenerateListener listener) {
        this.key = key;
        this.filePath = filePath;
        this.resolutionType = resolutionType;
        this.videoBitrate = videoBitrate;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    /**
     * Returns true only to its first caller; being synchronized, two callbacks on different
     * threads cannot both get true. onFinished runs while the lock is held.
     */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        // Drops the pending timeout, so it does not fire five minutes later on a task that is
        // already done.
        handler.removeCallbacksAndMessages(null);
        if (onFinished != null) {
            onFinished.run();
        }
        return true;
    }

    /**
     * Stops the compression and its timeout without reporting; false when it had already finished.
     */
    public synchronized boolean cancel() {
        if (!finish()) {
            return false;
        }
        // editor is still null when cancel() comes before run() stored it; run() then sees
        // finished and releases the editor itself.
        if (editor != null) {
            editor.cancel();
            editor.release();
        }
        return true;
    }

    @Override
    public void run() {
        try {
            final ICTVideoUploadEditor editor = (ICTVideoUploadEditor) Bus.callData(null, "ctmedia/getTXVideoEditor");
            if (editor == null) {
                throw new IllegalStateException("no video editor");
            }
            // Checking finished and storing the editor under one lock pairs with cancel(): either
            // cancel() finds the editor and cancels it, or run() finds finished and releases it.
            synchronized (this) {
                if (finished) {
                    editor.release();
                    return;
                }
                this.editor = editor;
            }
            final String outputPath = VideoUploadFileUtil.getFileEditCachePath(filePath);
            editor.setVideoPath(filePath);
            editor.setVideoBitrate(videoBitrate);
            editor.setVideoGenerateListener(new CTVideoGenerateListener() {
                @Override
                public void onGenerateProgress(float progress) {
                    // Progress bypasses finish(), so it never ends the task.
                    listener.onGenerateProgress(progress);
                }

                @Override
                public void onGenerateComplete(CTGenerateResult result) {
                    // Releases and reports only when completion beats timeout, cancel and error.
                    if (finish()) {
                        editor.release();
                        listener.onComplete(result, outputPath);
                    }
                }
            });
            // Posted before generateVideo, so the five minutes cover the whole generation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finish()) {
                        editor.cancel();
                        editor.release();
                        listener.onTimeout();
                    }
                }
            }, TIMEOUT_MILLIS);
            editor.generateVideo(resolutionType, outputPath);
        } catch (Throwable e) {
            if (finish()) {
                listener.onError(e);
            }
        }
    }
}
