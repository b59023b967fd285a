/*
 * Turns the callback-based third-party code login into a suspend call. request first reports a
 * total-count log entry, then fills a new SendThirdPartyLogin from the request and sends it.
 * thirdPartyLoginCallback builds the callback, which passes the answer, the request and the log
 * model to handleLoginResult on the suspended continuation.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.SendThirdPartyLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.AuthenticateInfo
import ctrip.android.loginbase.model.service.data.ThirdPartyLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import ctrip.android.loginbase.model.service.ResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 第三方登录  对应于AccountSDK登录服务为 SendThirdPartyLogin
 */
object ThirdPartyLogin : BaseAccountService() {
    /**
     * 第三方 code 登录
     *
     * @param req 登录入参
     * @return Result<LoginData>
     */
    suspend fun request(req: ThirdPartyLoginReq): Result<LoginData> {
        // The caller stays suspended until the continuation is resumed from the callback passed to
        // sendRequestV2.
        return suspendCancellableCoroutine { continuation ->
            val model = AccountSDKLogModel(
                scene = "${req.thirdPartyType.type}${"thirdPartyLoginSDK".replaceFirstChar { it.uppercaseChar() }}"
            )
            // The scene is the type string followed by "ThirdPartyLoginSDK", because only the
            // constant's first letter is uppercased; for example, type "abc" gives
            // "abcThirdPartyLoginSDK". The same model object is later handed to the callback.
            AccountLogUtil.reportTotal(model)
            SendThirdPartyLogin().apply {
                cancel()
                accessCode = req.accessCode
                thirdPartyType = req.thirdPartyType
                authenticateInfo = AuthenticateInfo(req.code)
                sourceId = req.sourceId
                redirectUrl = req.redirectUrl
                useAccessToken = req.useAccessToken
                setAppIdSOAExtension(req.thirdPartyAppId)
                // Sending comes last, so every field set above is in place before the request goes
                // out.
                sendRequestV2(thirdPartyLoginCallback(continuation, req, model))
            }
        }
    }

    // Hands the service's answer (null when it failed) to the suspended request.
    private fun thirdPartyLoginCallback(
        continuation: CancellableContinuation<Result<LoginData>>,
        req: ThirdPartyLoginReq,
        model: AccountSDKLogModel
    ) = ResultCallback<LoginData> { data -> continuation.handleLoginResult(req, data, model) }
}
