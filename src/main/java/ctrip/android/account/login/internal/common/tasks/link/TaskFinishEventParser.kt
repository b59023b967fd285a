package ctrip.android.account.login.internal.common.tasks.link

import ctrip.android.account.login.internal.common.util.CtripEventOnInvokeResponseCallback
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import org.json.JSONObject

/**
 * 任务完成事件负载解析器
 *
 * 负责将任务完成事件的原始消息对象解析为业务可读的数据：
 * - 优先尝试通过 [CtripEventOnInvokeResponseCallback] 解压真实数据
 * - 读取 state ("success"/"cancel") 与 data (登录结果 JSON)
 */
object TaskFinishEventParser {

    /** 成功状态 */
    const val STATE_SUCCESS: String = "success"

    /** 取消状态 */
    const val STATE_CANCEL: String = "cancel"

    private const val KEY_STATE = "state"
    private const val KEY_DATA = "data"

    /**
     * 从原始事件参数中解析出事件状态与登录数据
     *
     * @param params 原始事件参数
     * @return Pair<state, LoginData?>，当解析失败时 state 默认为 [STATE_CANCEL]，data 可能为 null
     */
    @JvmStatic
    fun parseFromParams(params: JSONObject?): Pair<String, LoginData?> {
        // A null params skips unzipping and ends as (STATE_CANCEL, null).
        val unzipped = unZipActualData(params)
        return parseStateAndData(unzipped)
    }

    /**
     * 在已解压的 JSON 对象上解析 state 与 data
     *
     * @param unzipped 已通过 [unZipActualData] 处理后的 JSON
     */
    @JvmStatic
    fun parseStateAndData(unzipped: JSONObject?): Pair<String, LoginData?> {
        // A null object, including a null result from unZipActualData, counts as a cancel with no
        // data.
        if (unzipped == null) return Pair(STATE_CANCEL, null)
        // A missing state defaults to cancel. Any other string present is returned as it is, not
        // checked against the two constants.
        val state: String = unzipped.optString(KEY_STATE, STATE_CANCEL)
        val dataStr: String = unzipped.optString(KEY_DATA, "")
        // A missing or blank data field gives null without calling parseFromJson.
        val loginData: LoginData? = if (dataStr.isBlank()) null else LoginData.parseFromJson(dataStr)
        return Pair(state, loginData)
    }

    /**
     * 委托到 [CtripEventOnInvokeResponseCallback.unZipActualData] 以兼容压缩场景
     */
    @JvmStatic
    fun unZipActualData(params: JSONObject?): JSONObject? {
        // Returns early so the delegate never receives null.
        if (params == null) return null
        return with(CtripEventOnInvokeResponseCallback) { params.unZipActualData() }
    }
}
