/*
 * Holds two string-to-string maps read from a JSON object's "preLoginConfig" and
 * "nextActionConfig" members. fromJson turns a JSON string into this model and returns null
 * instead of throwing on bad input. fallback parses an embedded JSON string through the same
 * fromJson path.
 */
package ctrip.android.account.login.internal.common.tasks.link

import org.json.JSONObject

/**
 * 登录任务配置模型。
 *
 * 设计说明：
 * - 保留内置兜底配置 [fallback]，在移动配置不可用时生效。
 * - 解析失败时 [fromJson] 返回 null，不抛出异常。
 */
data class CtripLoginTaskConfig(
    val preLoginConfig: Map<String, String>,
    val nextActionConfig: Map<String, String>
) {
    /**
     * fallback wraps fromJson in requireNotNull, so it throws IllegalArgumentException only if the
     * embedded JSON fails to parse.
     */
    companion object {
        /** 默认安全中心 CRN 地址（兜底）。 */
        private val fallbackJson = """
            {
            	"preLoginConfig": {
            		"30005": "/rn_xtaro_accounts_safecenter/main.js?CRNModuleName=xtaro-accounts-safecenter&CRNType=1&initialPage=BTaskBindAccount",
            		"50006": "/rn_xtaro_accounts_safecenter/main.js?CRNModuleName=xtaro-accounts-safecenter&CRNType=1&initialPage=BTaskVerifyMethodSelect",
            		"80001": "/rn_xtaro_accounts_safecenter/main.js?CRNModuleName=xtaro-accounts-safecenter&CRNType=1&initialPage=BTaskChangePassword",
            		"80002": "/rn_xtaro_accounts_safecenter/main.js?CRNModuleName=xtaro-accounts-safecenter&CRNType=1&initialPage=BTaskChangePassword"
            	},
            	"nextActionConfig": {}
            }
        """.trimIndent()

        /**
         * 获取内置兜底配置。
         * 若解析失败则抛出 IllegalArgumentException。
         */
        @JvmStatic
        fun fallback(): CtripLoginTaskConfig = requireNotNull(fromJson(fallbackJson))

        /**
         * 解析配置内容。
         * @param json 配置 JSON 字符串，可能包含 preLoginConfig 与 nextActionConfig。
         * @return 解析成功返回配置对象；为空或解析失败返回 null。
         */
        @JvmStatic
        fun fromJson(json: String?): CtripLoginTaskConfig? {
            // Null, empty or whitespace-only input returns null before any parsing, so callers can
            // write fromJson(x) ?: fallback().
            if (json.isNullOrBlank()) return null
            return try {
                val root = JSONObject(json)
                // optJSONObject yields null when the key is missing or is not an object, and that
                // member then becomes an empty map instead of failing. For example, "{}" parses to
                // a config with both maps empty.
                val preLogin = root.optJSONObject("preLoginConfig")
                // Non-string values are turned into their text form by optString; for example,
                // {"30005": 1} maps "30005" to "1".
                val preLoginConfig = preLogin?.let { obj ->
                    obj.keys().asSequence().associateWith { key -> obj.optString(key, "") }
                } ?: emptyMap()
                val nextAction = root.optJSONObject("nextActionConfig")
                val nextActionConfig = nextAction?.let { obj ->
                    obj.keys().asSequence().associateWith { key -> obj.optString(key, "") }
                } ?: emptyMap()
                CtripLoginTaskConfig(preLoginConfig, nextActionConfig)
            } catch (e: Throwable) {
                // Malformed text such as "{" or a top-level array "[]" throws inside
                // JSONObject(json), and the exception is caught here as null.
                null
            }
        }
    }
}
