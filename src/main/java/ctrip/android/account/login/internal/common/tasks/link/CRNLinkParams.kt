package ctrip.android.account.login.internal.common.tasks.link

import android.net.Uri
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import org.json.JSONObject

/**
 * CRN 链接参数构建器。
 *
 * 作用：
 * 1. 统一拼接 CRN URL 的 query 参数。
 * 2. 固定参数名与类型。
 * 3. 对空值做统一过滤。
 *
 * 设计说明：
 * - 仅负责“拼链接”，不负责“跳转行为”。
 */
object CRNLinkParams {
    /** 登录标识。 */
    private const val PARAM_IDENTIFIER = "identifier"

    /** 数据标识，供 CRN 读取。 */
    private const val PARAM_DATA_KEY = "dataKey"

    /** 登录上下文 accessCode。 */
    private const val PARAM_ACCESS_CODE = "accessCode"

    /** 统一上报参数（JSON 字符串）。 */
    private const val PARAM_REPORT_PARAMS = "reportParams"

    /** 是否通过 Shark 通道读取 CRN 数据。 */
    private const val PARAM_IS_NEED_SHARK = "isNeedShark"

    /**
     * 将参数拼接到 CRN URL 上。
     *
     * @param baseUrl 基础 CRN URL。
     * @param params 待拼接参数映射（空白值会被过滤）。
     * @return 拼接后的完整 CRN URL；若参数为空则返回原始 URL。
     */
    @JvmStatic
    fun buildCrnUrl(baseUrl: String, params: Map<String, String>): String {
        // An empty map returns baseUrl exactly as given, without going through Uri. buildParams
        // output always holds isNeedShark, so that path never returns early.
        if (params.isEmpty()) return baseUrl
        val builder = Uri.parse(baseUrl).buildUpon()
        params.forEach { (key, value) ->
            if (value.isNotBlank()) {
                // This appends, so a key already in baseUrl's query gets a second entry instead of
                // being replaced.
                builder.appendQueryParameter(key, value)
            }
        }
        return builder.build().toString()
    }

    /**
     * 构建 CRN 查询参数。
     *
     * @param loginData 当前登录上下文（提供 accessCode 兜底）。
     * @param identifier CRN 页面需要的登录标识。
     * @param dataKey 数据读取键。
     * @param accessCode 登录上下文标识（非空白时覆盖 loginData 中的值）。
     * @param reportParams 上报参数对象。
     * @param isNeedShark 是否从 Shark 读取业务数据。
     * @return 过滤空白值后的参数集合。
     */
    @JvmStatic
    fun buildParams(
        loginData: LoginData,
        identifier: String,
        dataKey: String,
        accessCode: String?,
        reportParams: ReportParams?,
        isNeedShark: Boolean
    ): Map<String, String> {
        // linkedMapOf keeps insertion order, so the query reads identifier, dataKey, accessCode,
        // reportParams, isNeedShark.
        return linkedMapOf<String, String>().apply {
            if (identifier.isNotBlank()) put(PARAM_IDENTIFIER, identifier)
            if (dataKey.isNotBlank()) put(PARAM_DATA_KEY, dataKey)
            // A non-blank argument wins over loginData.accessCode. If both are missing, "" is
            // stored.
            put(PARAM_ACCESS_CODE, accessCode?.takeIf { it.isNotBlank() } ?: loginData.accessCode ?: "")
            // The JSON is never blank. Even ReportParams() gives
            // {"source":"","appId":"","path":"","groupPlatform":""}, so any non-null reportParams
            // is added.
            reportParams?.toJsonString()?.takeIf { it.isNotBlank() }?.let { put(PARAM_REPORT_PARAMS, it) }
            put(PARAM_IS_NEED_SHARK, isNeedShark.toString())
        }
    }

    /**
     * 统一上报参数模型。
     *
     * - [source]：触发来源标识
     * - [appId]：业务 appId
     * - [path]：路由/链路标识
     * - [groupPlatform]：平台分组
     */
    data class ReportParams(
        val source: String = "",
        val appId: String = "",
        val path: String = "",
        val groupPlatform: String = ""
    ) {
        /**
         * 序列化为 JSON 字符串。
         */
        fun toJsonString(): String {
            return JSONObject().apply {
                put("source", source)
                put("appId", appId)
                put("path", path)
                put("groupPlatform", groupPlatform)
            }.toString()
        }
    }
}
