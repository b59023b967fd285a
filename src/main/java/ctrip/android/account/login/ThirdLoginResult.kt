/*
 * Outcome of a third-party login: cancelled, a Wechat code, or an error.
 */
package ctrip.android.account.login

sealed interface ThirdLoginResult {
    object Cancelled : ThirdLoginResult
    data class WechatResult(val code: String) : ThirdLoginResult
    data class Failure(val errorMessage: String, val errorCode: Int) : ThirdLoginResult
}
