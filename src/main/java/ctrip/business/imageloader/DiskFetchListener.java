/*
 * Adapts a caller's ImageDownloadListener to the controller's inner listener and passes on success
 * or failure at most once, since the synchronized methods and the notified flag drop any later
 * call; each call first unregisters the disk-cache callback.
 */
package ctrip.business.imageloader;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;

import ctrip.foundation.util.LogUtil;

import java.io.File;

class DiskFetchListener extends ImageCacheController.ImageDownloadListenerInner {

    final ImageCacheController.ImageDownloadListener listener;
    final Uri uri;
    boolean notified = false;

    DiskFetchListener(ImageCacheController controller, String url, Uri uri, ImageCacheController.ImageDownloadListener listener) {
        // The qualified super call binds this subclass of an inner class to the given controller,
        // whose cache wrapper removeDiskCacheCallback uses.
        controller.super(url);
        this.uri = uri;
        this.listener = listener;
    }

    public synchronized void onFail(Throwable throwable) {
        removeDiskCacheCallback();
        if (listener != null && !notified) {
            LogUtil.e("CtripImageLoader", "onFail real:" + cacheSuccess + "," + imageFetchSuccess);
            listener.onFail(throwable);
            notified = true;
        }
    }

    public synchronized void onSuccess(File file) {
        removeDiskCacheCallback();
        // Any decoded copy of this URI is evicted from Fresco's memory caches before success is
        // reported.
        Fresco.getImagePipeline().evictFromMemoryCache(uri);
        LogUtil.e("CtripImageLoader", "onSuccess real:" + url + "," + cacheSuccess + "," + imageFetchSuccess);
        if (listener != null && !notified) {
            listener.onSuccess(file);
            notified = true;
        }
    }
}
