/*
 * Looks up images in Fresco's bitmap memory cache and main disk cache, and downloads images into
 * the disk cache. Each lookup first rewrites the URL with transUrl and uses the result as a
 * SimpleCacheKey. fetchToDiskCache returns a cached file at once; otherwise it registers a
 * disk-cache callback for that key and starts a prefetch, and both the cache-write event and the
 * prefetch result feed one ImageDownloadListenerInner, which reports the file once it exists, or
 * failure after both signals arrive without a file.
 */
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.DiskCachesStore;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.business.imageloader.listener.CtripCacheEventListenerWrapper;
import ctrip.business.imageloader.util.LogDelegateUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 用来做缓存查询的类
 */
public class ImageCacheController {
    /**
     * 缓存监听的wrapper，用来监听磁盘缓存的
     */
    private CtripCacheEventListenerWrapper cacheEventListenerWrapper;
    /**
     * 用来转换url和创建图片请求
     */
    CtripImageLoader ctripImageLoader;

    public ImageCacheController(CtripImageLoader ctripImageLoader,
                                CtripCacheEventListenerWrapper cacheEventListenerWrapper) {
        this.ctripImageLoader = ctripImageLoader;
        this.cacheEventListenerWrapper = cacheEventListenerWrapper;
    }

    /**
     * 判断图片在磁盘缓存中是否存在
     */
    private boolean diskCacheContains(String requestUrl, DisplayImageOptions options) {
        // The key is the transformed URL, the same key getFileFromDiskCache reads, so true means
        // the main cache has an entry for that exact string.
        requestUrl = CtripImageLoader.getInstance().transUrl(requestUrl, options);
        DiskCachesStore diskCachesStore = Fresco.getImagePipelineFactory().getDiskCachesStoreSupplier().get();
        return diskCachesStore.getMainFileCache().hasKey(new SimpleCacheKey(requestUrl));
    }

    /**
     * 拉取图片至缓存
     */
    void fetchToDiskCache(String imageUrl, DisplayImageOptions options, final ImageDownloadListener listener) {
        // AVIF is switched off on the caller's own options object, so the change stays on it; for
        // null a default set is built, and if building throws, options stay null.
        if (options != null) {
            options.setAvifEnable(false);
        }
        else {
            try {
                options = CtripImageLoader.getInstance().getDefaultDisplayImageOptionsBuilder().setAvifEnable(false).build();
            } catch (Exception e) {}
        }
        // 处理url
        String finalUrl = CtripImageLoader.getInstance().transUrl(imageUrl, options);
        // 图片是否已经存在
        File cached = getFileFromDiskCache(finalUrl, options);
        // A file already on disk is reported synchronously on the calling thread, and no request
        // or callback registration happens.
        if (cached != null && cached.exists()) {
            listener.onSuccess(cached);
            return;
        }
        Uri uri = Uri.parse(finalUrl);
        final ImageRequest request = CtripImageLoader.getInstance().createImageRequest(FoundationContextHolder.getContext(), uri, options, true);
        // 如果requestUrl在内存缓存中存在，先删除。
        if (CtripImageLoader.getInstance().isInMemoryCache(imageUrl, options)) {
            CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUrl, options);
        }

        // 否则异步下载
        final ImageDownloadListenerInner fetchListener = new DiskFetchListener(this, finalUrl, uri, listener);
        final DisplayImageOptions displayOptions = options;

        // Turns the wrapper's disk-write events for the key into signals: a failed write fails the
        // download, a finished write sets cacheSuccess and rechecks the disk.
        CtripCacheEventListenerWrapper.DiskCacheCallback diskCacheCallback = new CtripCacheEventListenerWrapper.DiskCacheCallback() {
            @Override
            public void onCacheFail(CacheEvent cacheEvent, Exception exception) {
                fetchListener.onFail(exception);
            }

            @Override
            public void onCacheSuccess(CacheEvent cacheEvent) {
                //缓存成功
                fetchListener.onCacheSuccess(displayOptions);
            }
        };
        // Stored before registration so removeDiskCacheCallback can unregister this exact instance
        // from any path.
        fetchListener.setDiskCacheCallback(diskCacheCallback);
        // Registered before the prefetch starts, so a write during the prefetch still reaches the
        // callback; the key string matches the one removeDiskCacheCallback builds.
        cacheEventListenerWrapper.addCacheKeyCallbacks(new SimpleCacheKey(finalUrl).getUriString(), diskCacheCallback);

        // The subscriber runs through the UI-thread immediate executor, and both outcomes close
        // the data source after passing the result on.
        Fresco.getImagePipeline().prefetchToDiskCache(request, null).subscribe(new BaseDataSubscriber<Void>() {
            protected void onFailureImpl(DataSource<Void> dataSource) {
                fetchListener.onFail(dataSource.getFailureCause());
                dataSource.close();
            }

            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                //图片拉取成功
                fetchListener.onImageFetchSuccess(displayOptions);
                dataSource.close();
            }
        }, UiThreadImmediateExecutorService.getInstance());

    }

    /**
     * 根据Url和图片要显示的大小在缓存里读取图片，cache顺序(内存缓存--磁盘)
     */
    Bitmap getBitmapFromCache(String url, DisplayImageOptions options) {
        // Memory is tried first; on a miss a disk file is decoded at full size by BitmapFactory,
        // which gives null for an undecodable file, and null comes back when neither cache has the
        // image.
        Bitmap bmp = getBitmapFromMemoryCache(url, options);
        if (bmp != null) return bmp;
        File imageFile = getFileFromDiskCache(url, options);
        if (imageFile != null && imageFile.exists()) {
            LogDelegateUtil.d("CtripImageLoader", "getBitmapFromCache--diskCache");
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            return bitmap;
        }
        return null;
    }

    /**
     * 获取内存缓存中的bitmap
     */
    Bitmap getBitmapFromMemoryCache(String url, DisplayImageOptions options) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (options == null) {
            options = ctripImageLoader.configuration.defaultDisplayImageOptions;
        }
        url = ctripImageLoader.transUrl(url, options);
        Uri uri = Uri.parse(url);
        ImageRequest request = ctripImageLoader.createImageRequest(FoundationContextHolder.getContext(), uri, options);
        // Only the bitmap memory cache is queried, with callbacks on the calling thread, and the
        // result is read right away; a miss leaves getResult null.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(
                request,
                CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    // Only bitmap images are returned; any other CloseableImage type yields null.
                    CloseableImage closeableImage = imageReference.get();
                    Bitmap bitmap = closeableImage instanceof CloseableBitmap ? ((CloseableBitmap) closeableImage).getUnderlyingBitmap() : null;
                    if (bitmap != null) {
                        LogDelegateUtil.d("CtripImageLoader", "getBitmapFromCache--memoryCache");
                        // A copy is returned, since the cached bitmap is released once the reference is closed.
                        Bitmap.Config config = bitmap.getConfig();
                        return bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
                    }
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            } else {
                LogDelegateUtil.d("CtripImageLoader", "imageReference is null--");
            }
            return null;
        } finally {
            dataSource.close();
        }
    }

    /**
     * 跟getBitmapFromCache一样，但是返回的是文件
     */
    File getFileFromDiskCache(String url, DisplayImageOptions options) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        CtripImageLoader.getInstance().checkInit();
        if (options == null) {
            options = CtripImageLoader.getInstance().configuration.defaultDisplayImageOptions;
        }
        String finalUrl = CtripImageLoader.getInstance().transUrl(url, options);

        DiskCachesStore diskCacheStore = Fresco.getImagePipelineFactory().getDiskCachesStoreSupplier().get();
        // getResource gives null when the transformed key has no entry; a found entry is still
        // checked for an existing file.
        FileBinaryResource fileBinaryResource = (FileBinaryResource) diskCacheStore.getMainFileCache().getResource(new SimpleCacheKey(finalUrl));
        LogUtil.e("CtripImageLoader-getFileFromDiskCache", url + "," + new SimpleCacheKey(finalUrl).toString());
        if (fileBinaryResource != null) {
            File file = fileBinaryResource.getFile();
            if (file.exists()) {
                LogDelegateUtil.d("CtripImageLoader", "getFileFromCache--diskCache");
                return file;
            }
        } else if (url.startsWith("file://")) { // 本地磁盘
            File file = new File(url.replace("file:///", "/"));
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * 图片下载的回调
     */
    public interface ImageDownloadListener {
        void onSuccess(File file);

        void onFail(Throwable throwable);
    }

    /**
     * Collects two independent signals for one URL, the disk-cache write event and the prefetch
     * result, and decides from both when to report; as an inner class it uses the controller's
     * cache wrapper and lookups.
     */
    public abstract class ImageDownloadListenerInner implements ImageDownloadListener {
        String url;
        boolean cacheSuccess;
        boolean imageFetchSuccess;
        CtripCacheEventListenerWrapper.DiskCacheCallback diskCacheCallback;

        public ImageDownloadListenerInner(String url) {
            this.url = url;
        }

        /**
         * 缓存成功
         */
        void onCacheSuccess(final DisplayImageOptions options) {
            // Locking on url serializes this with onImageFetchSuccess and tryToFindImageFile on
            // the same listener, so a flag update and the check reading it don't interleave; the
            // nested lock below is reentrant.
            synchronized (url) {
                this.cacheSuccess = true;
                LogUtil.e("CtripImageLoader", "onCacheSuccess:" + cacheSuccess + "," + imageFetchSuccess);
                // Once the write has been seen, no further cache event is needed for this key.
                removeDiskCacheCallback();
                tryToFindImageFile(options);
            }
        }

        /**
         * 图片拉取成功
         */
        void onImageFetchSuccess(DisplayImageOptions options) {
            synchronized (url) {
                LogUtil.e("CtripImageLoader", "onImageFetchSuccess:" + cacheSuccess + "," + imageFetchSuccess);
                // The flag is set before the check, so if the cache event already came and the
                // file is still absent, this check reports failure.
                this.imageFetchSuccess = true;
                tryToFindImageFile(options);
            }
        }

        void removeDiskCacheCallback() {
            // The key is built from the same url as at registration, so the same entry is found
            // and removed.
            cacheEventListenerWrapper.removeCacheKeyCallback(new SimpleCacheKey(url).getUriString(), diskCacheCallback);
        }

        /**
         * An existing file reports success, no file after both signals reports a
         * FileNotFoundException, and otherwise it waits. Example: the prefetch ends first with no
         * file yet, so it logs wait; when the cache event later sets cacheSuccess, a second check
         * either finds the file or fails.
         */
        void tryToFindImageFile(DisplayImageOptions options) {
            synchronized (url) {
                //判断cache成功
                if (diskCacheContains(url, options)) {
                    removeDiskCacheCallback();
                }
                //尝试找到文件
                File file = getFileFromDiskCache(url, options);
                if (file != null && file.exists()) {
                    LogUtil.e("CtripImageLoader", "onSuccess:" + file.getAbsolutePath());
                    onSuccess(file);
                } else if (cacheSuccess && imageFetchSuccess) {
                    LogUtil.e("CtripImageLoader", "onFail:");
                    onFail(new FileNotFoundException(url + " file not found!"));
                } else {
                    LogUtil.e("CtripImageLoader", "wait:" + cacheSuccess + "," + imageFetchSuccess);
                }
            }
        }

        public void setDiskCacheCallback(CtripCacheEventListenerWrapper.DiskCacheCallback diskCacheCallback) {
            this.diskCacheCallback = diskCacheCallback;
        }
    }
}
