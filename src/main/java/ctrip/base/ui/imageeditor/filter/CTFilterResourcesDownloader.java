/*
 * Downloads the filter resource zip, but only when the host config says it is needed. The request
 * gives FileDownloader a fixed URL, an expected MD5 and a key. Its file type policy places the
 * file in the app's st_filter directory and clears any listed earlier calls before starting. The
 * callbacks only log.
 */
package ctrip.base.ui.imageeditor.filter;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.business.filedownloader.CallSnapshot;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class CTFilterResourcesDownloader {

    private static final String URL = "http://files.example/html5/upload_to_ceph" +
            "357e6e08-07c0-405f-801b-b06b68b83df9_1638343781113filter.zip";
    private static final String TAG = "CTFilterResourcesDownloader";
    /**
     * Evaluated once when the class initializes, so the foundation context must be available
     * before this class is first touched.
     */
    private static final String DOWNLOAD_DIR = FoundationContextHolder.getContext().getFilesDir().getAbsolutePath() + "/st_filter/";

    public static void startDownload() {
        // This is false whenever the host config is unset or does not request filter downloads.
        if (!ImageEditorExternalApiProvider.needDownloadFilterResources()) {
            return;
        }
        // The MD5 is passed to the downloader as the expected checksum of the file, and the key
        // names this download.
        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                .setUrl(URL)
                .setFileMD5("11e241a694df749823c067c19acda605")
                .setKey("st_filter")
                .setFileTypePolicy(new FileTypePolicy() {
                    @Override
                    public String getType() {
                        return "st_filter";
                    }

                    @Override
                    public String generateFilePath(String key) {
                        // The path depends only on the key, so the key "st_filter" always maps to
                        // DOWNLOAD_DIR plus its MD5 hex plus ".zip".
                        return DOWNLOAD_DIR + Utils.md5(key) + ".zip";
                    }

                    @Override
                    public void dealPreDownload(List<CallSnapshot> list, FileDownloader fd) {
                        for (CallSnapshot c :
                                list) {
                            fd.clearCall(c.getKey());
                        }
                    }
                }).setCallback(new DownloadCallback() {
            // The downloaded path is only logged; unpacking or use of the zip happens elsewhere.
            @Override
            public void onSuccess(String filePath) {
                LogUtil.d(TAG, "filePath: " + filePath);
            }

            @Override
            public void onError(DownloadException e) {
                LogUtil.d(TAG, "download error");
            }

            @Override
            public void onProgress(long bytesRead, long contentLength) {
                LogUtil.d(TAG, "download: " + bytesRead + " total: " + contentLength);
            }
        });
        // Hands the finished config to the shared downloader instance.
        FileDownloader.getInstance().enqueue(builder.build());
    }

}
