/*
 * Binds a phone number to a third-party login and signs in through one SendThirdPartyLogin
 * request, whose AuthenticateInfo is filled differently for SIM binding and verification-code
 * binding. request() reports the attempt, configures the request, sends it and waits for the
 * callback to pass the response and log model to handleLoginResult.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendThirdPartyLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.AuthenticateInfo
import ctrip.android.loginbase.model.service.data.BindPhoneAndLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal object BindPhoneAndLogin : BaseAccountService() {

    private fun isBindBySim(bindPhoneAndLoginReq: BindPhoneAndLoginReq): Boolean {
        return bindPhoneAndLoginReq.token.isNotEmpty()
    }

    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun request(bindPhoneAndLoginReq: BindPhoneAndLoginReq) =
        suspendCancellableCoroutine<Result<LoginData>> { impl ->
            val log = AccountSDKLogModel(scene = "bindPhoneAndLoginSDK")
            AccountLogUtil.reportTotal(log)

            val request = SendThirdPartyLogin().apply {
                // 取消所有正在进行的请求
                cancel()
                // accessCode and thirdPartyType are set on both paths; only the SIM path adds
                // frontRiskInfo and the app id extension.
                this.accessCode = bindPhoneAndLoginReq.accessCode
                this.thirdPartyType = bindPhoneAndLoginReq.thirdPartyType
                if (isBindBySim(bindPhoneAndLoginReq)) {
                    authenticateInfo = AuthenticateInfo(
                        thirdToken = bindPhoneAndLoginReq.thirdToken,
                        token = bindPhoneAndLoginReq.token
                    )
                    frontRiskInfo = bindPhoneAndLoginReq.frontRiskInfo
                    setAppIdSOAExtension(bindPhoneAndLoginReq.thirdPartyAppId)
                } else {
                    // On the code path the token field carries the phone as country code, hyphen
                    // and number, e.g. 86 and 12345 give "86-12345", while the verification code
                    // itself goes into code.
                    authenticateInfo =
                        AuthenticateInfo(
                            code = bindPhoneAndLoginReq.certificateCode,
                            token = "${bindPhoneAndLoginReq.countryCode}-${bindPhoneAndLoginReq.mobilePhone}",
                            thirdToken = bindPhoneAndLoginReq.thirdToken,
                            verifyCodeConfigId = bindPhoneAndLoginReq.verifyCodeConfigId
                        )
                }
            }

            // The continuation is handed on only in onResult, so the call remains suspended until
            // the response comes back.
            request.sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(data: LoginData?) {
                    impl.handleLoginResult(
                        bindPhoneAndLoginReq,
                        data,
                        log
                    )
                }
            })
        }
}
