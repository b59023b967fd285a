/*
 * Receives Fresco's cache events and keeps three counters: memory hits, taken from both the bitmap
 * and the encoded memory caches, disk hits and disk misses. A failed disk read is logged rather
 * than counted. Every other event, and both cache registration calls, are ignored. The counters
 * are plain ints, updated with no synchronization.
 */
package ctrip.business.imageloader;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;

import ctrip.business.imageloader.util.LogDelegateUtil;

/**
 * Counts the image caches' hits and misses for the loader's logs.
 */
class CtripImageCacheStatsTracker implements ImageCacheStatsTracker {
    private int memoryHits;
    private int diskHits;
    private int diskMisses;

    @Override
    public void onBitmapCachePut(CacheKey cacheKey) {
    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {
        // Bitmap hits share a counter with encoded memory hits, so the count can't tell the two
        // caches apart.
        memoryHits++;
    }

    @Override
    public void onBitmapCacheMiss(CacheKey cacheKey) {
    }

    @Override
    public void onMemoryCachePut(CacheKey cacheKey) {
    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        memoryHits++;
    }

    @Override
    public void onMemoryCacheMiss(CacheKey cacheKey) {
    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {
    }

    @Override
    public void onStagingAreaMiss(CacheKey cacheKey) {
    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {
        diskHits++;
    }

    @Override
    public void onDiskCacheMiss(CacheKey cacheKey) {
        // Misses are counted apart from hits, so both together give the number of disk lookups.
        diskMisses++;
    }

    @Override
    public void onDiskCacheGetFail(CacheKey cacheKey) {
        // Logged with the cache key under the loader's tag instead of being counted.
        LogDelegateUtil.e(CtripImageLoader.TAG, "disk cache read failed: " + cacheKey);
    }

    @Override
    public void onDiskCachePut(CacheKey cacheKey) {
    }

    @Override
    public void registerBitmapMemoryCache(MemoryCache<?, ?> memoryCache) {
    }

    @Override
    public void registerEncodedMemoryCache(MemoryCache<?, ?> memoryCache) {
    }
}
