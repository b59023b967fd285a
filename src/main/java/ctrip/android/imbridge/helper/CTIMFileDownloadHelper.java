package ctrip.android.imbridge.helper;

import ctrip.android.imbridge.callback.CTIMDownloadCallback;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMFileDownloadHelper {

    public abstract boolean isFileDownloading(String filePath);

    public abstract String generateFilePath(String fileKey, String filePath, boolean canNotCache);

    public abstract void downloadFile(String fileUrl, String filePath, long waitMs, boolean needLoading, CTIMDownloadCallback callback);

    public abstract void cancelFileDownload(String fileKey);
}
