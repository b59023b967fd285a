/*
 * Sends a password change request and suspends the caller until its single callback arrives,
 * turning the reply into a Result<LoginData> through handleLoginResult from BaseAccountService.
 * One sender object lives as long as the singleton and is refilled on every call.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendModifyPwd
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.ModifyPwdReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil

import kotlin.Result

import kotlinx.coroutines.suspendCancellableCoroutine

object AccountTask : BaseAccountService() {
    private val sendModifyPwd = SendModifyPwd()

    suspend fun requestModifyUserPassword(modifyPwdReq: ModifyPwdReq): Result<LoginData> {
        return suspendCancellableCoroutine { continuation ->
            val logModel = AccountSDKLogModel(scene = "modifyPasswordSDK")
            AccountLogUtil.reportTotal(logModel)

            // The sender is shared, so any earlier request still on it is cancelled before its
            // fields are overwritten with this request's values.
            sendModifyPwd.cancel()
            sendModifyPwd.apply {
                accessCode = modifyPwdReq.accessCode
                newPassword = modifyPwdReq.newPassword
                token = modifyPwdReq.token
            }
            sendModifyPwd.sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(data: LoginData?) {
                    continuation.handleLoginResult(modifyPwdReq, data, logModel)
                }
            })
        }
    }
}
