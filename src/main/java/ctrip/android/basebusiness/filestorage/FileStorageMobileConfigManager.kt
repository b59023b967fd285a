/*
 * Reads per-category cache size limits from the remote "fileStorageConfig" mobile config, and the
 * constants here are the JSON keys callers pass in.
 */
package ctrip.android.basebusiness.filestorage

import ctrip.android.service.mobileconfig.CtripMobileConfigManager

/**
 * FileStorage 配置管理器
 * 用于获取各种缓存的最大缓存大小配置
 */
object FileStorageMobileConfigManager {

    const val KEY_VIDEO_MAX_CACHE_SIZE = "videoMaxCacheSize"

    const val KEY_VIDEO_TEMPLATE_MAX_CACHE_SIZE = "videoEditMaxCacheSize"

    const val KEY_PICTURE_MAX_CACHE_SIZE = "pictureMaxCacheSize"

    const val KEY_AD_MAX_CACHE_SIZE = "marketMaxCacheSize"

    const val KEY_NETWORK_MAX_CACHE_SIZE = "netWorkMaxCacheSize"

    const val KEY_NORMAL_MAX_CACHE_SIZE = "normalMaxCacheSize"

    const val KEY_HOME_VIDEO_MAX_CACHE_SIZE = "homeVideoMaxCacheSize"

    /**
     * 获取指定key对应的缓存最大大小配置
     * @param key 配置项的key，使用FileStorageMobileConfigManager中定义的常量
     * @return 最大值，无配置时为0
     */
    @JvmStatic
    fun getCacheMaxSizeConfigByKey(key: String): Int {
        val configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("fileStorageConfig")
            ?: return 0
        // A missing config model and a missing JSON both give the same 0 result.
        val configJSON = configModel.configJSON() ?: return 0
        // optInt also returns 0 when the key is absent or its value cannot be read as a number, so
        // callers cannot tell a missing entry from an explicit 0.
        return configJSON.optInt(key)
    }

}
