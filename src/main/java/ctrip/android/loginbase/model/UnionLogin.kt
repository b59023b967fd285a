/*
 * Turns the callback-based union login into a suspend call. request reports a total-count log
 * entry under the fixed scene "unionLoginSDK", cancels any earlier request, and sends a new
 * SendUnionLogin built from the access code and token. The callback hands the answer to
 * handleLoginResult on the suspended continuation.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.SendUnionLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.UnionLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import ctrip.android.loginbase.model.service.ResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 联合登录，对应于AccountSDK登录服务为 SendUnionLogin
 */
object UnionLogin : BaseAccountService() {

    /**
     * Shared by every call on this object and replaced on each request, so only the latest request
     * is kept.
     */
    private var lastUnionLogin: SendUnionLogin? = null

    /**
     * 联合登录
     */
    suspend fun request(
        req: UnionLoginReq
    ): Result<LoginData> {
        return suspendCancellableCoroutine { continuation ->
            val model = AccountSDKLogModel(scene = "unionLoginSDK")
            AccountLogUtil.reportTotal(model)

            // Any earlier request is cancelled before the new one replaces it, so a second call
            // cancels the first call's request.
            lastUnionLogin?.cancel()
            lastUnionLogin = SendUnionLogin(req.accessCode, req.token)
            lastUnionLogin?.sendRequestV2(unionLoginCallback(continuation, req, model))
        }
    }

    // Hands the service's answer (null when it failed) to the suspended request.
    private fun unionLoginCallback(
        continuation: CancellableContinuation<Result<LoginData>>,
        req: UnionLoginReq,
        model: AccountSDKLogModel
    ) = ResultCallback<LoginData> { data -> continuation.handleLoginResult(req, data, model) }
}
