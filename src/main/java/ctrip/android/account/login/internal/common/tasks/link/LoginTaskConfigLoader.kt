package ctrip.android.account.login.internal.common.tasks.link

import ctrip.android.service.mobileconfig.CtripMobileConfigManager

/**
 * 登录任务配置加载器。
 *
 * 用途：
 * - 读取移动配置中的 `CtripLoginTaskConfig` 配置
 * - 在配置为空或解析失败时返回内置兜底配置
 */
internal object LoginTaskConfigLoader {
    /** 移动配置分类名称。 */
    private const val CATEGORY_CTRIP_LOGIN_TASK_CONFIG = "CtripLoginTaskConfig"

    // 进程内缓存，可通过 clearCache 清除。
    private var cached: CtripLoginTaskConfig? = null

    /**
     * 清理本地缓存，强制下一次读取重新解析配置。
     */
    @JvmStatic
    fun clearCache() {
        cached = null
    }

    /**
     * 读取配置（移动配置优先，兜底内置）。
     *
     * 读取逻辑：
     * 1. 先读取内存缓存（若已有则直接返回）；
     * 2. 若无缓存，读取移动配置；
     * 3. 如果配置为空/解析失败，使用内置兜底；
     * 4. 将结果缓存供后续调用。
     *
     * @return 当前有效的配置
     */
    @JvmStatic
    fun getConfig(): CtripLoginTaskConfig {
        // Once cached, later config changes are not seen until clearCache is called.
        cached?.let { return it }
        val configContent = try {
            // A throwing config manager is treated the same as absent config.
            CtripMobileConfigManager.getMobileConfigModelByCategory(CATEGORY_CTRIP_LOGIN_TASK_CONFIG)?.configContent
        } catch (e: Throwable) { null }
        // The fallback is cached too, so a failed read is not retried until clearCache.
        val parsed = CtripLoginTaskConfig.fromJson(configContent) ?: CtripLoginTaskConfig.fallback()
        cached = parsed
        return parsed
    }

    /**
     * 根据 returnCode 查询 CRN 地址。
     *
     * @param returnCode 返回码
     * @return 命中则返回 CRN URL，否则返回空
     */
    @JvmStatic
    fun getCrnUrlByReturnCode(returnCode: Int): String? {
        // The lookup key is the decimal string. For example, 30005 looks up "30005".
        val value = getConfig().preLoginConfig[returnCode.toString()]
        return value?.takeIf { it.isNotBlank() }
    }

    /**
     * 根据 actionInfo 查询 nextAction URL。
     *
     * @param actionInfo nextAction actionInfo
     * @return 命中则返回 URL，否则返回空
     */
    @JvmStatic
    fun getNextActionUrl(actionInfo: String): String? {
        if (actionInfo.isBlank()) return null
        val value = getConfig().nextActionConfig[actionInfo]
        return value?.takeIf { it.isNotBlank() }
    }
    /**
     * 判断 preLoginConfig 中是否存在该 returnCode 的 key。
     */
    @JvmStatic
    fun hasPreLoginConfigKey(returnCode: Int): Boolean {
        // This is true even for a blank value, so it can be true while getCrnUrlByReturnCode
        // returns null.
        return getConfig().preLoginConfig.containsKey(returnCode.toString())
    }
}
