package android.common.lib.downloader;

/**
 * One download: the URL and the local file it is written to.
 */
public class DownloadInfo {
    private final String url;
    private final String filePath;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
