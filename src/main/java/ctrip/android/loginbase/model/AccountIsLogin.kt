/*
 * Asks the server whether the current session is logged in, wrapping the callback-based
 * SendIsLogin sender in a suspend call. Each call reports its log scene, supersedes any earlier
 * check still in flight, then sends the request with product type and account source attached as
 * extensions.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendIsLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.IsLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginResultData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object AccountIsLogin: BaseAccountService() {

    /**
     * Sender and continuation of the latest check. They are kept only so that the next call can
     * cancel them.
     */
    private var sendCheckLogin: SendIsLogin? = null
    private var pendingContinuation: CancellableContinuation<Result<LoginResultData>>? = null

    suspend fun request(checkLoginReq: IsLoginReq): Result<LoginResultData>  = suspendCancellableCoroutine { continuation ->
        val requestModel = AccountSDKLogModel(scene = "IsLoginSDK")
        AccountLogUtil.reportTotal(requestModel)
        val sender = SendIsLogin()
        // The cancel-and-replace runs inside synchronized(this), so two coroutines calling at once
        // cannot both stay pending. Cancelling the old continuation ends the earlier caller's
        // await with a CancellationException.
        synchronized(this) {
            sendCheckLogin?.cancel()
            pendingContinuation?.cancel()
            sendCheckLogin = sender
            pendingContinuation = continuation
        }
        // Both values come from IsLoginReq and are set as extensions before the send.
        sender.setExtension("amp-product-type",checkLoginReq.productType)
        sender.setExtension("amp-account-source",checkLoginReq.accountSource)
        sender.sendRequestV2(object : ResultCallback<LoginResultData> {
            override fun onResult(result: LoginResultData?) {
                // The callback's possibly null result and this call's log model go to
                // handleResult.
                continuation.handleResult(result, requestModel)
            }
        })
    }
}
