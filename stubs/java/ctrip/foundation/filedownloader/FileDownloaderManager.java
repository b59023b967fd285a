// Stand-in for the platform foundation's file downloader: it hands the download to the app's own
// file downloader (ctrip.business.filedownloader) and reports to the listener.
package ctrip.foundation.filedownloader;

import android.content.Context;

import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;

public class FileDownloaderManager {
    private static final FileDownloaderManager INSTANCE = new FileDownloaderManager();

    public static FileDownloaderManager getInstance() {
        return INSTANCE;
    }

    public void download(Context context, String url, String version, final DownloadProgressListener listener) {
        FileDownloader.getInstance().enqueue(new DefaultDownloadConfig.Builder()
                .setUrl(url)
                .setKey(url + "#" + version)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        if (listener != null) {
                            listener.onDownloadFinish(filePath);
                        }
                    }

                    @Override
                    public void onError(DownloadException e) {
                        if (listener != null) {
                            listener.onDownLoadFail();
                        }
                    }

                    @Override
                    public void onProgress(long downloadSize, long total) {
                        if (listener != null) {
                            listener.onDownloadSize((int) downloadSize, (int) total);
                        }
                    }
                })
                .build());
    }
}
