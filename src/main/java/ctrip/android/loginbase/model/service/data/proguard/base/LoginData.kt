/*
 * Models the default login response: a mutable bag of ticket, token, cookies, user info and
 * follow-up actions that JSON parsing fills in. Parsing goes through parseFromJson, which hands
 * the text to LoginJsonUtils and yields null instead of throwing on bad input. Success is read
 * from the inherited returnCode, so a caller should check isSuccess before trusting the other
 * fields.
 */
package ctrip.android.loginbase.model.service.data.proguard.base

import ctrip.android.loginbase.model.service.data.proguard.Cookie
import ctrip.android.loginbase.model.service.data.proguard.LoginNextAction
import ctrip.android.loginbase.model.service.data.proguard.MemberTaskInfo
import ctrip.android.loginbase.model.service.data.proguard.UserCoreInfos
import ctrip.android.loginbase.model.service.data.proguard.UserInfo
import ctrip.android.loginbase.util.LoginJsonUtils
import ctrip.foundation.ProguardKeep
import kotlin.jvm.JvmField

// 登录接口默认返回的数据
@ProguardKeep
open class LoginData @JvmOverloads constructor() : LoginResultData() {

    // 获取token特定服务
    @JvmField
    var accessCode: String? = ""

    // 源模块信息
    @JvmField
    var appExtraInfo: Map<String, String>? = emptyMap()

    // 登录成功后由服务端下发
    @JvmField
    var cookies: List<Cookie>? = emptyList()

    // 客户端登录态回调之后，每次业务接口调用需要携带
    @JvmField
    var duid: String? = null

    // ticket失效时间
    @JvmField
    var expireTime: String? = null

    // 客户端需要进一步处理的操作集合
    @JvmField
    var nextActions: List<LoginNextAction>? = ArrayList()

    // 本次登录成功的唯一标识
    @JvmField
    var ticket: String? = null

    // 当前登陆用户的任务信息数据
    @JvmField
    var memberTaskInfo: MemberTaskInfo? = MemberTaskInfo()

    // token，用户在使用需要登录的服务时的令牌
    @JvmField
    var token: String? = null

    @JvmField
    var udl: String? = null

    @JvmField
    var uid: String? = null

    // 用户基础信息组成的用户信息对象
    @JvmField
    var userInfo: UserInfo = UserInfo()

    // 客户端登录态回调之后，每次业务接口调用需要携带
    @JvmField
    var context: Map<String, String>? = LinkedHashMap()

    // 是否注销
    @JvmField
    var mobileCancellationInfo: String? = null

    // 第三方登录信息
    @JvmField
    var thirdUserInfo: UserCoreInfos? = UserCoreInfos()
    /**
     * Same type and empty default as thirdUserInfo, so callers get a non-null instance unless the
     * JSON sets it to null.
     */
    @JvmField
    var mobileUserInfo: UserCoreInfos? = UserCoreInfos()

    /**
     * True only when returnCode is exactly 0; any other code, positive or negative, counts as
     * failure.
     */
    val isSuccess: Boolean get() = returnCode == 0

    companion object {
        fun parseFromJson(json: String): LoginData? {
            return LoginJsonUtils.parse<LoginData>(json)
        }
    }
}
