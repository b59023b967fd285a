/*
 * Wraps each success, error and progress event from the download threads in a Runnable and hands
 * it to ThreadUtils.runOnUiThread, where it calls the user's callback. The callback is read when
 * the Runnable runs, not when the event is posted. So setCallback replaces the target of events
 * still waiting, and setting null drops them.
 */
package ctrip.business.filedownloader;

import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 将下载线程中的结果与进度转到主线程交给用户回调
 */
final class CallbackDispatcher implements DownloadDelivery {
    /**
     * volatile, so a callback set from one thread is seen by the posted Runnables.
     */
    private volatile DownloadCallback callback;

    CallbackDispatcher(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String filePath) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copying to a local keeps the null check and the call on the same object.
                DownloadCallback c = callback;
                if (c != null) {
                    c.onSuccess(filePath);
                }
            }
        });
    }

    @Override
    public void onError(final DownloadException e) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadCallback c = callback;
                if (c != null) {
                    c.onError(e);
                }
            }
        });
    }

    @Override
    public void onProgress(final long downloadSize, final long total) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadCallback c = callback;
                if (c != null) {
                    c.onProgress(downloadSize, total);
                }
            }
        });
    }
}
