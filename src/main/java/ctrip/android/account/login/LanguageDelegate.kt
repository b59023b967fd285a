package ctrip.android.account.login

interface LanguageDelegate {
    /**
     * 获取语言，默认返回 default
     */
    fun get(appId: String, key: String, default: String): String {
        // Ignores appId and key, so the caller's fallback text is shown unchanged.
        return default
    }

    /**
     * 获取当前语言环境
     *
     * @return String 当前语言环境
     * 例如 : en_CN, ja_JP, zh_CN, zh_TW, en-CN, ja-JP, zh-CN , zh_TW
     */
    fun getLocale(): String = "zh-CN"

    /**
     * 获取多语言配置
     *
     *   @return 是否支持多语言
     */
    val multiLanguageSupported: Boolean
        get() = false

    /**
     * Implements every default, so the name LanguageDelegate itself works as a fallback delegate.
     */
    companion object : LanguageDelegate {}
}
