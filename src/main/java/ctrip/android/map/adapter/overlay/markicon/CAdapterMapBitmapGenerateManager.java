/*
 * Generates marker descriptors on a shared pool of worker threads and reports once when every
 * marker in a batch has one. addTasks submits one MarkerDescriptorTaskGenerateTask per options
 * object. Each finished task calls back into checkAllGenerated, which scans the whole batch under
 * a lock on the list and fires the caller's listener only when all descriptors are set. A wrapper
 * built on an AtomicBoolean makes that listener run at most once, even if several tasks finish
 * together. The pool size is read from remote config when the manager is constructed.
 */
package ctrip.android.map.adapter.overlay.markicon;

import androidx.annotation.NonNull;

import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CAdapterMapBitmapGenerateManager {
    /**
     * Core and maximum pool size used when the config gives no usable value, meaning zero or
     * negative.
     */
    private static final int DEFAULT_MAX_THREAD_SIZE = 3;
    private static CAdapterMapBitmapGenerateManager sInstance;
    private final ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Static bridge used by task callbacks. The raw List is passed on to checkAllGenerated
     * unchecked.
     */
    static void notifyIfAllGenerated(CAdapterMapBitmapGenerateManager manager, List cMarkerOptions, OnBitmapsGeneratedListener listener){
        manager.checkAllGenerated(cMarkerOptions,listener);
    }
    /**
     * Returns on the first options whose descriptor is null or not marked set. The lock is the
     * list object itself, so checks from different workers over the same batch run one at a time.
     */
    private void checkAllGenerated(List<CMarkerOptions> generateFinishMarkerOptions, OnBitmapsGeneratedListener listener) {
        synchronized (generateFinishMarkerOptions) {
            for (CMarkerOptions options : generateFinishMarkerOptions) {
                if (options.getCMarkerDescriptor() == null || !options.getCMarkerDescriptor().isHasSet()) {
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onResult();
        }
    }
    /**
     * Lazily created shared instance with a double check. The constructor is also public, so other
     * instances with their own pools can exist.
     */
    public static CAdapterMapBitmapGenerateManager getInstance() {
        if (sInstance == null) {
            synchronized (CAdapterMapBitmapGenerateManager.class) {
                if (sInstance == null) {
                    sInstance = new CAdapterMapBitmapGenerateManager();
                }
            }
        }
        return sInstance;
    }
    public CAdapterMapBitmapGenerateManager(){
        // The queue is unbounded, so tasks beyond the thread count wait in line rather than being
        // rejected.
        mThreadPoolExecutor = new ThreadPoolExecutor(DEFAULT_MAX_THREAD_SIZE, DEFAULT_MAX_THREAD_SIZE,
                2, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread (@NonNull Runnable r) {
                        return new Thread(r, "MapBitmap");
                    }
                });
        //动态更新线程池最大线程数
        int maxThreadCount = CAdapterMapConfigUtil.getMaxThreadCountFromMCDConfig();
        if (maxThreadCount <= 0) {
            maxThreadCount = DEFAULT_MAX_THREAD_SIZE;
        }
        // Setter order matters because setMaximumPoolSize rejects a value below the current core
        // size, and newer runtimes also reject a core above the maximum. A config of 5 sets max 5,
        // then core 5. A config of 2 sets core 2, then max 2. A config of 3, or a non-positive
        // one, leaves the pool at 3.
        if (maxThreadCount > DEFAULT_MAX_THREAD_SIZE){
            mThreadPoolExecutor.setMaximumPoolSize(maxThreadCount);
            mThreadPoolExecutor.setCorePoolSize(maxThreadCount);
        } else if (maxThreadCount != DEFAULT_MAX_THREAD_SIZE){
            mThreadPoolExecutor.setCorePoolSize(maxThreadCount);
            mThreadPoolExecutor.setMaximumPoolSize(maxThreadCount);
        }
        // Lets even core threads exit after 2 idle seconds, so the pool holds no threads between
        // batches.
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }
    public void addTasks(List<CMarkerOptions> cMarkerOptions, CMarkerDescriptorProducer producer, OnBitmapsGeneratedListener listener) {
        // An empty batch reports completion at once, on the calling thread, without using the
        // pool.
        if (cMarkerOptions.size() == 0) {
            listener.onResult();
            return;
        }
        // Several tasks can finish close together, and each may see every descriptor set.
        // compareAndSet lets only the first of them through.
        final AtomicBoolean delivered = new AtomicBoolean(false);
        final OnBitmapsGeneratedListener onceListener = new OnBitmapsGeneratedListener() {
            @Override
            public void onResult() {
                if (delivered.compareAndSet(false, true) && listener != null) {
                    listener.onResult();
                }
            }
        };
        // Every task shares the same list and once-listener. The caller's listener therefore runs
        // on a pool thread, not on the thread that called addTasks.
        for (CMarkerOptions options : cMarkerOptions) {
            Runnable runnable = new MarkerDescriptorTaskGenerateTask(options, producer, new MarkerDescriptorTaskGenerateTask.OnGenerateCompleteListener() {
                @Override
                public void onGenerated() {
                    notifyIfAllGenerated(CAdapterMapBitmapGenerateManager.this,cMarkerOptions,onceListener);
                }
            });
            mThreadPoolExecutor.submit(runnable);
        }
    }
    public interface OnBitmapsGeneratedListener{
        void onResult();
    }
}
