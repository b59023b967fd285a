/*
 * Keeps decoded bitmaps in a process-wide LRU cache keyed by string, with its size counted in
 * kilobytes.
 */
package ctrip.android.map.util

import android.graphics.Bitmap
import android.util.LruCache

object SimpleBitmapMemoryCacheUtil {
    /**
     * An eighth of the max heap in KB; for example, a 256 MB heap gives 262144 / 8 = 32768 KB.
     */
    private val cacheSize: Int = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt() // 单位/kb
    private var mMemoryCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(cacheSize) {
        override fun sizeOf(key: String, bitmap: Bitmap?): Int {
            return if (bitmap != null) bitmap.byteCount / 1024 else 0
        }
    }

    fun addBitmapToCache(key: String, bitmap: Bitmap) {
        // An existing entry for the key is kept rather than replaced.
        if (getBitmapFromCache(key) == null) {
            mMemoryCache.put(key, bitmap)
        }
    }

    fun getBitmapFromCache(key: String): Bitmap? {
        return mMemoryCache.get(key)
    }
}
