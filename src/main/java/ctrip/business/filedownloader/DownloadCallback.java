/*
 * Reports one download's end, as a file path or an exception, and its progress in bytes.
 */
package ctrip.business.filedownloader;

/**
 * 下载结果回调，在主线程回调
 */
public interface DownloadCallback {
    void onSuccess(String filePath);

    void onError(DownloadException e);

    void onProgress(long downloadSize, long total);
}
