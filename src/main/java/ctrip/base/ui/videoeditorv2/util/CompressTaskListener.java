/*
 * Adapts VideoCompressManager callbacks for SelectVideoCompress: progress goes to the dialog, and
 * the result is posted to the UI thread as a CompressResultRunnable. Both callbacks set the shared
 * finished flag, which turns the pending timeout into a no-op.
 */
package ctrip.base.ui.videoeditorv2.util;

import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.manager.VideoCompressManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

class CompressTaskListener implements VideoCompressManager.CompressCallback {
    final SelectVideoCompress compress;
    final boolean[] finished;
    final String filePath;

    CompressTaskListener(SelectVideoCompress compress, boolean[] finished, String filePath) {
        this.compress = compress;
        this.finished = finished;
        this.filePath = filePath;
    }

    @Override
    public void onProgress(float progress, boolean isDone) {
        // A fraction of 0.456 becomes 46; isDone forces 100.
        compress.updateLoadingProgress(isDone ? 100 :
                Math.round(progress * 100));
        finished[0] = true;
    }

    @Override
    public <T> void onResult(VideoEditorResult resultCode, T file) {
        finished[0] = true;
        ThreadUtils.runOnUiThread(new CompressResultRunnable(this, file, resultCode));
    }
}
