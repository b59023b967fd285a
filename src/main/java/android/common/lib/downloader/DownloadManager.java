/*
 * Runs each download as a task on a two-thread pool held by the single shared instance. The task
 * fetches the URL with one OkHttp client, streams the body into the target file and calls the
 * listener on that pool thread with start, progress, and then success or error.
 */
package android.common.lib.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a local file on a background thread. A failed or refused download leaves
 * no partial file behind.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Two threads, so a third download waits in the pool's queue until one of the first two
     * finishes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadInfo generatorDownloadInfo(String url, String filePath) {
        return new DownloadInfo(url, filePath);
    }

    public void startDownload(final DownloadInfo info, final DownloadListener listener) {
        executor.execute(() -> {
            listener.onStart(info);
            File target = new File(info.getFilePath());
            try (Response response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body ends with onError before any directory is
                // made or file opened.
                if (!response.isSuccessful() || body == null) {
                    listener.onError(info);
                    return;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // contentLength is -1 when the length is unknown, so total > 0 fails and no
                // onProgress is sent, only onSuccess at the end.
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // The product is taken in long before dividing, e.g. 4096 of 8192
                            // bytes gives 50.
                            listener.onProgress(info, (int) (done * 100 / total));
                        }
                    }
                }
                listener.onSuccess(info);
            } catch (IOException | IllegalArgumentException e) {
                target.delete();
                listener.onError(info);
            }
        });
    }
}
