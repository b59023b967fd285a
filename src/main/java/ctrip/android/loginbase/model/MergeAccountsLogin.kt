/*
 * Logs in by merging accounts. request() reports the attempt, copies the merge fields of
 * MergeAccountsLoginReq into a SendMergeAccountsLogin, sends it, and suspends until the callback
 * passes the response and the log model to handleLoginResult.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendMergeAccountsLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.MergeAccountsLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal object MergeAccountsLogin : BaseAccountService() {

    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun request(mergeAccountsLoginReq: MergeAccountsLoginReq) =
        suspendCancellableCoroutine<Result<LoginData>> { impl ->
            val log = AccountSDKLogModel(scene = "mergeAccountsLoginSDK")
            AccountLogUtil.reportTotal(log)

            // cancel() runs on the freshly built request before any field is copied in. The mobile
            // token, third token, merge type and skip scene are passed through unchanged.
            val request = SendMergeAccountsLogin().apply {
                // 取消所有正在进行的请求
                cancel()
                this.accessCode = mergeAccountsLoginReq.accessCode
                this.mobileToken = mergeAccountsLoginReq.mobileToken
                this.thirdToken = mergeAccountsLoginReq.thirdToken
                this.mergeType = mergeAccountsLoginReq.mergeType
                this.mergeSkipScene = mergeAccountsLoginReq.mergeSkipScene
                this.context = mergeAccountsLoginReq.context
            }

            // The coroutine is resumed only through handleLoginResult inside this callback, so a
            // response that never arrives leaves the call suspended.
            request.sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(data: LoginData?) {
                    impl.handleLoginResult(
                        mergeAccountsLoginReq,
                        data,
                        log
                    )
                }
            })
        }
}
