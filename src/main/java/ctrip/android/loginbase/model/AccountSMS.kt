/*
 * Wraps two steps of phone login as suspend calls: sending a verification code to a phone, then
 * logging in with that code. Each step owns one shared sender. On every call, the step reports its
 * own log scene, calls cancel() on its sender and refills the sender's fields from the request.
 * The callback result goes to handleResult for the code send and to handleLoginResult for the
 * login.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendSMSByPhone
import ctrip.android.loginbase.model.service.SendVerifyCodeLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.SendSMSReq
import ctrip.android.loginbase.model.service.data.VerifyCodeLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.model.service.data.proguard.base.LoginResultData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

object AccountSMS: BaseAccountService() {

    /**
     * Both senders live as long as the object. Repeated calls to the same step therefore reuse one
     * instance.
     */
    private val sendSMSByPhone = SendSMSByPhone()
    private val sendVerifyCodeLogin = SendVerifyCodeLogin()

    suspend fun requestSendVerifyCodeByPhone(sendSMSReq: SendSMSReq): 
    Result<LoginResultData>  = suspendCancellableCoroutine { continuation ->
        val requestModel = AccountSDKLogModel(scene = "sendVerifyCodeByPhoneSDK")
        AccountLogUtil.reportTotal(requestModel)
        // Fields set by an earlier call are overwritten here, after cancel() on the shared
        // instance.
        sendSMSByPhone.apply {
            cancel()
            val map = HashMap<String, String>()
            map.put("changePwdTask", "true")
            this.accessCode = sendSMSReq.accessCode
            this.mobilePhone = sendSMSReq.mobilePhone
            this.countryCode = sendSMSReq.countryCode
            this.scene = sendSMSReq.scene
            this.frontRiskInfo = sendSMSReq.frontRiskInfo
            this.messageSendCode = sendSMSReq.messageSendCode
            sendRequestV2(object : ResultCallback<LoginResultData> {
                override fun onResult(result: LoginResultData?) {
                continuation.handleResult(result, requestModel)
            }
            })

        }
    }

    suspend fun requestVerifyCodeLogin(verifyCodeLoginReq: VerifyCodeLoginReq)
     : Result<LoginData>  = suspendCancellableCoroutine { continuation ->
        val requestModel = AccountSDKLogModel(scene = "verifyCodeLoginSDK")
        AccountLogUtil.reportTotal(requestModel)
        sendVerifyCodeLogin.apply {
            cancel()
            this.accessCode = verifyCodeLoginReq.accessCode
            // The login step joins the country code and the number with a hyphen; for example,
            // countryCode 1 and mobilePhone 5550100 give 1-5550100. The send-code step instead
            // passes the two values in separate fields.
            this.mobilePhone = verifyCodeLoginReq.countryCode + "-" + verifyCodeLoginReq.mobilePhone
            this.code = verifyCodeLoginReq.certificateCode
            this.verifyCodeConfigId = verifyCodeLoginReq.verifyCodeConfigId
            // Copied with toMutableMap, so the sender holds its own map.
            this.context = verifyCodeLoginReq.context.toMutableMap()
            this.scene = verifyCodeLoginReq.scene
            sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(result: LoginData?) {
                // The original request is passed along with the LoginData and the
                // verifyCodeLoginSDK log model.
                continuation.handleLoginResult(verifyCodeLoginReq, result, requestModel)
            }
            })
        }
    }

}
