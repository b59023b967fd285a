/*
 * Sends a logout request as a suspend call. The caller's access code, reason, auth and context are
 * set on a freshly created SendLogout with the custom head enabled. Its callback result is passed
 * to handleResult along with the logoutSDK log model.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendLogout
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.proguard.base.LoginResultData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

object AccountLogout: BaseAccountService() {
    /**
     * context defaults to an empty map. It is copied with toMutableMap, so the sender gets its own
     * map rather than the caller's.
     */
    suspend fun request(accessCode: String,
                        reason: String, auth: String, context: Map<String, String> = mapOf()): Result<LoginResultData> 
        = suspendCancellableCoroutine { continuation ->
        val requestModel = AccountSDKLogModel(scene = "logoutSDK")
        AccountLogUtil.reportTotal(requestModel)
        val sendLogout = SendLogout().apply {
            cancel()
            this.auth = auth
            this.accessCode = accessCode
            this.reason = reason
            this.context = context.toMutableMap()
            setUseCustomHead(true)
        }
        // No reference to this sender is kept, so separate logout calls do not cancel one another.
        sendLogout.sendRequestV2(object : ResultCallback<LoginResultData> {
            override fun onResult(result: LoginResultData?) {
            continuation.handleResult(result, requestModel)
        }
        })
    }
}
