/*
 * Logs in with a cross-platform token by sending one SendCrossPlatformLogin request and suspending
 * until its callback hands the result to handleLoginResult. Unlike the other flows, the singleton
 * keeps the latest request in a field, so each call cancels the previous one before replacing it.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendCrossPlatformLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.CrossPlatformLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal object CrossPlatformLogin : BaseAccountService() {
    /**
     * This field is shared by every call to request(); it is null until the first call and then
     * holds the most recently sent request.
     */
    private var _sendCrossPlatformLogin: SendCrossPlatformLogin? = null

    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun request(crossPlatformLoginReq: CrossPlatformLoginReq) =
        suspendCancellableCoroutine<Result<LoginData>> { impl ->
            val log = AccountSDKLogModel(scene = "crossPlatformLoginSDK")
            AccountLogUtil.reportTotal(log)

            // The cancel must come before the reassignment, because once the field is overwritten
            // the earlier request can no longer be reached.
            _sendCrossPlatformLogin?.cancel()
            _sendCrossPlatformLogin = SendCrossPlatformLogin(crossPlatformLoginReq.crossToken, crossPlatformLoginReq.accessCode)
            _sendCrossPlatformLogin?.sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(data: LoginData?) {
                    impl.handleLoginResult(
                        crossPlatformLoginReq,
                        data,
                        log
                    )
                }
            })
        }

}
