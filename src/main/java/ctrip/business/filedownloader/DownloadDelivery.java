/*
 * Target for a call's outcome and progress events, with a replaceable user callback.
 */
package ctrip.business.filedownloader;

/**
 * 用于接收下载回调的接口
 */
interface DownloadDelivery {
    void setCallback(DownloadCallback callback);

    void onSuccess(String filePath);

    void onError(DownloadException e);

    void onProgress(long downloadSize, long total);
}
