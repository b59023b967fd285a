/*
 * Performs password login as a suspend function over a single shared SendPwdLogin instance. Each
 * call reports the pwdLoginSDK scene and calls cancel() on that instance. It then loads the access
 * code, login name, password, risk info and context from PwdLoginReq and sends them. The result
 * goes to handleLoginResult together with the original request.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendPwdLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.PwdLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

object AccountPwd: BaseAccountService() {

    /**
     * One sender for the object's lifetime, reused by every call. That is why cancel() runs before
     * its fields are overwritten.
     */
    private val sendPwdLogin = SendPwdLogin()

    suspend fun requestPwdLogin(
        pwdLoginReq: PwdLoginReq
    ): Result<LoginData>  = suspendCancellableCoroutine { continuation ->
        val requestModel = AccountSDKLogModel(scene = "pwdLoginSDK")
        AccountLogUtil.reportTotal(requestModel)
        sendPwdLogin.apply {
            cancel()
            this.accessCode = pwdLoginReq.accessCode
            this.loginName = pwdLoginReq.loginName
            this.password = pwdLoginReq.password
            this.frontRiskInfo = pwdLoginReq.frontRiskInfo
            this.context = pwdLoginReq.context
            sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(result: LoginData?) {
                // handleLoginResult receives the original request as well as the LoginData and the
                // log model.
                continuation.handleLoginResult(pwdLoginReq, result, requestModel)
            }
            })

        }
    }

}
