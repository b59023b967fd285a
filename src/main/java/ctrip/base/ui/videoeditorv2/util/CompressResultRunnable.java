/*
 * Runs on the UI thread to hand one compression outcome to the SelectVideoCompress that started
 * it. A successful String path is cached, passed to the callback and logged; anything else gives
 * the callback null and logs a failure. The progress dialog is dismissed in every case.
 */
package ctrip.base.ui.videoeditorv2.util;

import ctrip.business.videoupload.bean.VideoEditorResult;

class CompressResultRunnable implements Runnable {
    final CompressTaskListener listener;
    final Object payload;
    final VideoEditorResult result;

    CompressResultRunnable(CompressTaskListener listener, Object payload, VideoEditorResult result) {
        this.listener = listener;
        this.payload = payload;
        this.result = result;
    }

    @Override
    public void run() {
        if (SelectVideoCompress.getCallback(listener.compress) != null) {
            if ((payload instanceof String) && result == VideoEditorResult.VIDEO_EDITOR_RESULT_SUCCESS) {
                String compressFilePath = (String) payload;
                // An equal path means the source came back unchanged, so no cache entry is added
                // and the log tags it as uncompressed.
                boolean isSameFile = compressFilePath.equals(listener.filePath);
                if (!isSameFile) {
                    SelectVideoCompress.getCacheCompressedFileMap().put(listener.filePath, compressFilePath);
                }
                SelectVideoCompress.getCallback(listener.compress).onResult(compressFilePath);
                SelectVideoCompress.logCompressResult(listener.compress, listener.filePath, compressFilePath,
                        isSameFile ? "fromUnCompress" : "fromCompressSuccess", null);
            } else {
                // Reached for a non-String payload or any non-success code; String.valueOf logs a
                // null payload as "null".
                SelectVideoCompress.getCallback(listener.compress).onResult(null);
                SelectVideoCompress.logCompressResult(listener.compress, listener.filePath, null,
                        "fromCompressFail", String.valueOf(payload));
            }
        }
        listener.compress.dismissLoading();
    }
}
