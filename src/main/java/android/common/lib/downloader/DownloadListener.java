package android.common.lib.downloader;

/**
 * Hears a download's start, progress (0 to 100), stop, failure and success, on the download's
 * own thread.
 */
public interface DownloadListener {
    void onStart(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo, int progress);

    void onStop(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo);

    void onSuccess(DownloadInfo downloadInfo);
}
