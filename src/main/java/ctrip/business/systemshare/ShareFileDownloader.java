/*
 * Produces a local copy of a shareable file by copying a local path, reusing a cached copy or
 * downloading it with OkHttp, and reports the path to callbacks. Concurrent requests for the same
 * URL are merged. callbackMap holds the waiting callbacks per URL under lock, only the first
 * caller starts background work, and notifyCallbacks drains the list when that work ends.
 * Downloads and copies are written to a ".temp" path and then renamed to the cache path. The cache
 * lives under the app's external files directory, in a folder named by the MD5 hex of the URL.
 */
package ctrip.business.systemshare;

import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.cookie.CTCookieManager;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareFileDownloader {
    /**
     * Maps a URL to the callbacks waiting on it. After notifying, a list is cleared but stays in
     * the map, so a later request for the same URL finds it empty.
     */
    private static final Map<String, List<DownloadCallback>> callbackMap = new ConcurrentHashMap();
    private static final Object lock = new Object();

    public interface DownloadCallback {
        void onDownloadComplete(String filePath, String errorMsg);
    }

    /**
     * A null callback or empty URL does nothing, and no callback is ever called for it.
     */
    public static synchronized void downloadAsync(final CTSystemShareParams params, final CTShareMimeType mimeType, DownloadCallback callback) {
        final String url = params.getFileUrl();
        if (callback != null && !TextUtils.isEmpty(url)) {
            // Callbacks for the same URL are collected and notified together
            synchronized (lock) {
                List<DownloadCallback> callbackList = callbackMap.get(url);
                if (callbackList == null) {
                    List<DownloadCallback> callbackList2 = new ArrayList<>();
                    callbackList2.add(callback);
                    callbackMap.put(url, callbackList2);
                } else {
                    callbackList.add(callback);
                    // A second request for a URL already in flight makes the size 2 and only
                    // waits. After a notify the list is empty, so adding makes the size 1 and a
                    // fresh run starts.
                    if (callbackList.size() > 1) {
                        return;
                    }
                }
            }
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // A local source file or an existing non-empty cache copy is used before any
                    // network request.
                    String filePath = ShareFileDownloader.resolveFilePath(params, mimeType);
                    if (!TextUtils.isEmpty(filePath)) {
                        ShareFileDownloader.notifyCallbacks(url, filePath, null);
                        return;
                    }
                    String errorMsg = null;
                    String downloadFilePath = null;
                    try {
                        // A thrown error becomes errorMsg with a null path. fetchFile can also
                        // return null with no error, when the body was empty or the rename failed.
                        downloadFilePath = ShareFileDownloader.fetchFile(params, mimeType);
                    } catch (Exception e) {
                        errorMsg = e.toString();
                    }
                    ShareFileDownloader.notifyCallbacks(url, downloadFilePath, errorMsg);
                }
            });
        }
    }

    /**
     * Callbacks are copied under the lock and run outside it, on the background thread. A callback
     * that calls downloadAsync again can therefore take the lock.
     */
    static void notifyCallbacks(String fileUrl, String filePath, String errorMsg) {
        List<DownloadCallback> alreadyNotifyCallbackList = new ArrayList<>();
        synchronized (lock) {
            List<DownloadCallback> callbackList = callbackMap.get(fileUrl);
            if (callbackList != null) {
                alreadyNotifyCallbackList.addAll(callbackList);
                callbackList.clear();
            }
        }
        for (DownloadCallback callback : alreadyNotifyCallbackList) {
            callback.onDownloadComplete(filePath, errorMsg);
        }
    }

    static String fetchFile(CTSystemShareParams params, CTShareMimeType mimeType) throws Exception {
        return downloadFile(params, mimeType);
    }

    static String resolveFilePath(CTSystemShareParams params, CTShareMimeType mimeType) {
        return copyOrResolveLocalFile(params, mimeType);
    }

    /**
     * Runs the request synchronously on the calling thread. A non-200 code or any content type
     * starting with application/json throws, and no file is written.
     */
    private static String downloadFile(CTSystemShareParams params, CTShareMimeType mimeType) throws Exception {
        String url = params.getFileUrl();
        OkHttpClient okHttpClient = CtripHTTPClientV2.getInstance().getOkHttpClient();
        Request.Builder builder = new Request.Builder().url(params.getFileUrl());
        try {
            if (CTCookieManager.getCookie(url) != null) {
                // The cookie is trimmed first because OkHttp rejects header values containing
                // control or non-ASCII characters.
                builder.header("cookie", filterInvalidChars(CTCookieManager.getCookie(url)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        Response response = okHttpClient.newCall(builder.build()).execute();
        try {
            int httpCode = response.code();
            if (httpCode != 200) {
                throw new Exception("responseCode error " + httpCode);
            }
            String contentType = response.header("content-type");
            if (contentType != null && contentType.startsWith("application/json")) {
                throw new Exception("contentType error " + contentType);
            }
            InputStream inputStream = response.body().byteStream();
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            // Written beside the cache path so that a partial download never sits at the cache
            // path itself.
            String tempFilePath = buildTempPath(params, mimeType);
            FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath);
            try {
                byte[] buffer = new byte[4096];
                while (true) {
                    int bufferCount = inputStream.read(buffer);
                    if (bufferCount == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, bufferCount);
                }
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Renamed only when the temp file is non-empty; otherwise null is returned without an
            // exception.
            if (isFileValid(tempFilePath)) {
                String cachePath = buildCachePath(params, mimeType);
                if (new File(tempFilePath).renameTo(new File(cachePath))) {
                    return cachePath;
                }
            }
            return null;
        } finally {
            // Closed on every path, including the thrown errors above.
            response.close();
        }
    }

    /**
     * Cuts the value at the first control character other than tab, or at the first character of
     * 127 or more. For example, "a=1\nb=2" becomes "a=1".
     */
    private static String filterInvalidChars(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int len = value.length();
                for (int i = 0; i < len; i++) {
                    char c = value.charAt(i);
                    if (c <= 31 && c != '\t') {
                        return value.substring(0, i);
                    }
                    if (c >= 127) {
                        return value.substring(0, i);
                    }
                }
                return value;
            } catch (Exception e) {
                LogUtil.e("CtripHTTPClientV2", "filterInvalidChar exception.", e);
                return value;
            }
        }
        return value;
    }

    /**
     * The name comes from the explicit file name, then (in SEND mode) the last URL path segment,
     * and finally the URL's MD5 plus "." + suffix. For example, ".../docs/report.pdf" with no name
     * gives "report.pdf", and a URL ending in "/" gives an empty segment, so the MD5 name is used.
     */
    private static String buildCachePath(CTSystemShareParams params, CTShareMimeType mimeType) {
        String fileName;
        String fileName2 = params.getFileName();
        if (TextUtils.isEmpty(fileName2) && CTSystemShare.isUserSystemShareSendFile()) {
            fileName2 = getFileNameFromUrl(params.getFileUrl());
        }
        if (TextUtils.isEmpty(fileName2)) {
            fileName = md5Hex(params.getFileUrl()) + "." + mimeType.getSuffix();
        } else {
            fileName = fileName2;
        }
        String dirPath = FoundationContextHolder.getContext().getExternalFilesDir(null) + "/share/images/filedownload/" + md5Hex(params.getFileUrl());
        String cachePath = dirPath + "/" + fileName;
        // A name such as "../x.pdf" would resolve outside the URL's folder, so the MD5-based name
        // replaces it.
        if (!isInsideDir(new File(dirPath), new File(cachePath))) {
            cachePath = dirPath + "/" + md5Hex(params.getFileUrl()) + "." + mimeType.getSuffix();
        }
        File file = new File(cachePath);
        // Creates the per-URL folder so the later FileOutputStream, copy and rename have a
        // directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return cachePath;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling such as ".../abc2/f" from counting as inside
            // ".../abc". Any error counts as outside, which forces the fallback name.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns "" when the path has no slash, and null when parsing or a null path throws.
     */
    private static String getFileNameFromUrl(String url) {
        String fileName = "";
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            int index = path.lastIndexOf("/");
            if (index >= 0) {
                fileName = path.substring(index + 1);
            }
            return fileName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A local source is copied again on each call, which refreshes the cache copy. Otherwise an
     * existing non-empty cache file is returned. Any failure gives null, which makes downloadAsync
     * try the network.
     */
    private static String copyOrResolveLocalFile(CTSystemShareParams params, CTShareMimeType mimeType) {
        try {
            String cachePath = null;
            if (fileExists(params.getFileUrl())) {
                String tempFilePath = buildTempPath(params, mimeType);
                if (!FileUtil.copyFile(new File(params.getFileUrl()).getAbsolutePath(), tempFilePath)) {
                    return null;
                }
                cachePath = buildCachePath(params, mimeType);
                if (new File(tempFilePath).renameTo(new File(cachePath))) {
                    return cachePath;
                }
                return null;
            }
            String cachePath2 = buildCachePath(params, mimeType);
            if (isFileValid(cachePath2)) {
                return cachePath2;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5Hex(String url) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the string's bytes in the platform default charset; any failure returns null.
            byte[] digest = md.digest(url.getBytes());
            return toHexString(digest);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Two lowercase hex digits per byte, so a 16-byte MD5 digest gives 32 characters.
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (byte b : bytes) {
            hexString.append(String.format("%02x", Byte.valueOf(b)));
        }
        return hexString.toString();
    }

    private static String buildTempPath(CTSystemShareParams params, CTShareMimeType mimeType) {
        return buildCachePath(params, mimeType) + ".temp";
    }

    private static boolean isFileValid(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // An empty file counts as invalid, so a zero-length cache entry is fetched again.
                return file.exists() && file.length() > 0;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception, such as a null path, yields false instead of propagating.
     */
    static boolean fileExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
