/*
 * Implements Fresco's disk-cache listener so that write outcomes reach callbacks registered under
 * a key string. Lookups use the event's cache key URI string, so a callback must be registered
 * under exactly that string. Callers add callbacks before the write and remove them themselves,
 * since a notification does not unregister anything. The map is guarded by its own lock, but
 * callbacks run outside it on a snapshot. Hit, miss, read, eviction and clear events do nothing.
 */
package ctrip.business.imageloader.listener;

import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The disk cache's event listener: tells the callbacks registered for a cache key when that key's
 * file has been written or failed to be.
 */
public class CtripCacheEventListenerWrapper implements CacheEventListener {

    public interface DiskCacheCallback {
        void onCacheSuccess(CacheEvent cacheEvent);

        void onCacheFail(CacheEvent cacheEvent, Exception exception);
    }

    /**
     * Maps a key string to its callbacks in the order they were added. A key is present only while
     * its list is non-empty, and every access locks this map.
     */
    private final Map<String, List<DiskCacheCallback>> callbacks = new HashMap<>();

    /**
     * Adding the same callback twice stores it twice, so it is then told twice per event.
     */
    public void addCacheKeyCallbacks(String key, DiskCacheCallback callback) {
        synchronized (callbacks) {
            List<DiskCacheCallback> list = callbacks.get(key);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(key, list);
            }
            list.add(callback);
        }
    }

    /**
     * Removes one occurrence of the callback and drops the key once its list is empty. Unknown
     * keys or callbacks are ignored.
     */
    public void removeCacheKeyCallback(String key, DiskCacheCallback callback) {
        synchronized (callbacks) {
            List<DiskCacheCallback> list = callbacks.get(key);
            if (list != null) {
                list.remove(callback);
                if (list.isEmpty()) {
                    callbacks.remove(key);
                }
            }
        }
    }

    /**
     * Returns a copy, so callbacks run without the lock and can add or remove callbacks during
     * notification. An event with no cache key yields an empty list.
     */
    private List<DiskCacheCallback> callbacksOf(CacheEvent cacheEvent) {
        if (cacheEvent == null || cacheEvent.getCacheKey() == null) {
            return new ArrayList<>();
        }
        synchronized (callbacks) {
            List<DiskCacheCallback> list = callbacks.get(cacheEvent.getCacheKey().getUriString());
            return list == null ? new ArrayList<DiskCacheCallback>() : new ArrayList<>(list);
        }
    }

    @Override
    public void onHit(CacheEvent cacheEvent) {
    }

    @Override
    public void onMiss(CacheEvent cacheEvent) {
    }

    @Override
    public void onWriteAttempt(CacheEvent cacheEvent) {
    }

    @Override
    public void onWriteSuccess(CacheEvent cacheEvent) {
        // Every callback registered for the key hears each successful write until it is removed.
        for (DiskCacheCallback callback : callbacksOf(cacheEvent)) {
            callback.onCacheSuccess(cacheEvent);
        }
    }

    @Override
    public void onReadException(CacheEvent cacheEvent) {
    }

    @Override
    public void onWriteException(CacheEvent cacheEvent) {
        for (DiskCacheCallback callback : callbacksOf(cacheEvent)) {
            // A missing throwable, or one that is not an Exception such as an Error, is replaced
            // by a generic Exception, so onCacheFail never receives null.
            callback.onCacheFail(cacheEvent, cacheEvent.getException() instanceof Exception
                    ? (Exception) cacheEvent.getException() : new Exception("disk cache write failed"));
        }
    }

    @Override
    public void onEviction(CacheEvent cacheEvent) {
    }

    @Override
    public void onCleared() {
    }
}
