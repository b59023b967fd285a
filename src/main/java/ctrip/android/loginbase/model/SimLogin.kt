/*
 * Performs one-click login with a SIM token. request() reports the attempt, builds a
 * SendMobileOneClickLogin that carries only that token in AuthenticateInfo, sends it, and suspends
 * until the callback hands the response to handleLoginResult.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendMobileOneClickLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.AuthenticateInfo
import ctrip.android.loginbase.model.service.data.SimLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal object SimLogin : BaseAccountService() {

    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun request(simLoginReq: SimLoginReq) = suspendCancellableCoroutine<Result<LoginData>> { impl ->
        val log = AccountSDKLogModel(scene = "simLoginSDK")
        AccountLogUtil.reportTotal(log)

        val service = SendMobileOneClickLogin().apply {
            // 取消所有正在进行的请求
            cancel()
            accessCode = simLoginReq.accessCode
            // No third-party token is set here, unlike the bind flow that uses the same request
            // type.
            authenticateInfo = AuthenticateInfo(token = simLoginReq.token)
            frontRiskInfo = simLoginReq.frontRiskInfo
            context = simLoginReq.context
            // The extension takes its app id from simLoginReq.appId.
            setAppIdSOAExtension(simLoginReq.appId)
        }

        // Suspension ends only through handleLoginResult in onResult, which also receives the log
        // model reported above.
        service.sendRequestV2(object : ResultCallback<LoginData> {
            override fun onResult(data: LoginData?) {
                impl.handleLoginResult(
                    simLoginReq,
                    data,
                    log
                )
            }
        })
    }
}
