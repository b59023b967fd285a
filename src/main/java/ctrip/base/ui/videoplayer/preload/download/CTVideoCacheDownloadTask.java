/*
 * Runs one video preload on a background thread: if a complete cache file already exists it is
 * reused, otherwise the video is pulled through the local cache proxy so that the cache manager
 * can produce the complete file. run() calls startDownload(), removes the task from the download
 * manager, triggers cache cleanup on success, then reports the outcome to every registered
 * callback. cancel() sets a volatile flag that is checked before any work starts and again after
 * each read. Callbacks get a file path on success, or onError when the path is null or empty.
 */
package ctrip.base.ui.videoplayer.preload.download;

import android.text.TextUtils;

import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CTVideoCacheDownloadTask implements Runnable {

    private String mVideoUrl;
    private volatile boolean mIsCanceled;
    /**
     * A synchronized list, so callbacks added from other threads while the task runs are
     * serialized.
     */
    private List<CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback> mCallbackList = Collections.synchronizedList(new ArrayList<>());

    public CTVideoCacheDownloadTask(CTVideoCacheDownloadConfig config) {
        // A null config leaves the URL null.
        mVideoUrl = config != null ? config.videoUrl : null;
    }

    @Override
    public void run() {
        String cacheFilePath = startDownload();
        // The task leaves the manager before any callback fires.
        CTVideoCacheDownloadManager.getInstance().removeTask(mVideoUrl);

        if (!TextUtils.isEmpty(cacheFilePath)) { // 下载成功则触发缓存清理
            touchCacheFileClear();
        }

        callback(cacheFilePath);
    }

    private String startDownload() {
        boolean isFailed = false;
        HttpURLConnection conn = null;
        try {
            if (mIsCanceled) {
                return null; // 已经被主动取消任务了
            }

            // 检测缓存文件是否存在，存在直接返回命中缓存
            File originalCache = CTVideoCacheManager.getInstance().getCompleteFile(mVideoUrl);
            // Cache hit: the file's timestamp is refreshed so it counts as recently used, and no
            // network request is made.
            if (originalCache != null) {
                CacheFileUtil.touchFile(originalCache);
                // 下载任务完成 返回缓存文件路径
                return originalCache.getAbsolutePath();
            }

            File tmpCacheFile = CTVideoCacheManager.getInstance().getTempCacheFile(mVideoUrl);
            if (tmpCacheFile != null) {
                CacheFileUtil.touchFile(tmpCacheFile);
            }

            String proxyUrl = CTVideoCacheManager.getInstance().getCacheServerProxy().getProxyUrl(mVideoUrl);
            // When the proxy returns the original URL there is no local proxy path, so the task
            // gives up without downloading; like the other early returns in this block, it skips
            // the temp-file cleanup below.
            if (mVideoUrl.equals(proxyUrl)) {
                return null;
            }

            LogUtil.d("CTVideoCacheDownloadTask 开始下载：" + mVideoUrl);

            // prepare http download
            URL url = new URL(proxyUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(50 * 1000);
            conn.setReadTimeout(50 * 1000);

            // The bytes are read and thrown away; success is judged afterwards only by whether the
            // complete cache file exists.
            InputStream stream = new BufferedInputStream(conn.getInputStream());
            byte data[] = new byte[8192];
            // read returns either -1 or at least one byte, so total stays -1 only when the stream
            // ends at once, and that empty response counts as a failure.
            int total = -1;
            int count;
            while ((count = stream.read(data)) != -1) {
                total += count;

                if (mIsCanceled) {
                    // 下载任务被取消
                    isFailed = true;
                    break;
                }
            }
            if (total == -1) {
                isFailed = true;
            }
        } catch (Exception e) {
            isFailed = true;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }

        LogUtil.d("CTVideoCacheDownloadTask 下载任务结束：isFail=" + isFailed + " url=" + mVideoUrl);

        String cacheFilePath = null;
        if (!isFailed) {
            // Checks once, waits 300 ms if needed, then checks again; if the file is still
            // missing, the path stays null and the task counts as failed.
            if (CTVideoCacheManager.getInstance().getCompleteFile(mVideoUrl) == null) {
                // 完整文件尚未生成，稍作等待后再检查
                try {
                    Thread.sleep(300L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File destFile = CTVideoCacheManager.getInstance().getCompleteFile(mVideoUrl);
            if (destFile != null) {
                cacheFilePath = destFile.getAbsolutePath();
            }
        }

        if (cacheFilePath == null) {
            // 任务被主动取消、异常结束或未得到完整文件，则删除中间文件
            File tempFile = CTVideoCacheManager.getInstance().getTempCacheFile(mVideoUrl);
            if (tempFile != null && tempFile.exists()) {
                try {
                    tempFile.delete();
                } catch (Exception e) {
                }
            }
        }

        return cacheFilePath;
    }

    public void addCallback(CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback callback) {
        if (callback != null) {
            mCallbackList.add(callback);
        }
    }

    public void cancel() {
        mIsCanceled = true;
    }

    /**
     * Runs on the thread that executes run(): each callback gets onError for a null or empty path,
     * otherwise onSuccess with the path.
     */
    private void callback(String cacheFilePath) {
        if (mCallbackList != null) {
            for (CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback callback : mCallbackList) {
                if (TextUtils.isEmpty(cacheFilePath)) {
                    callback.onError();
                } else {
                    callback.onSuccess(cacheFilePath);
                }
            }
        }
    }

    /**
     * Cleanup is skipped when the cache manager has no proxy.
     */
    void touchCacheFileClear() {
        if (CTVideoCacheManager.getInstance().getCacheServerProxy() != null) {
            CTVideoCacheManager.getInstance().getCacheServerProxy().touchCacheFileClear();
        }
    }
}
