/*
 * Binds a third-party account to a phone number and logs in, using either a one-click SIM login
 * request or a verification-code login request built from the same BindAccountAndLoginReq.
 * request() reports the attempt, picks and builds a service, sends it, and suspends until the
 * response callback hands the result to handleLoginResult together with the same log model. The
 * two builder methods only copy fields. Which one runs depends only on whether the request token
 * is empty.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.model.service.LoginServiceManager
import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendMobileOneClickLogin
import ctrip.android.loginbase.model.service.SendVerifyCodeLogin
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.AuthenticateInfo
import ctrip.android.loginbase.model.service.data.BindAccountAndLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal object BindAccountAndLogin : BaseAccountService() {

    /**
     * 本机号码一键登录 绑定本机号码 服务
     */
    private fun getMobileOneClickLoginService(bindAccountAndLoginReq: BindAccountAndLoginReq): LoginServiceManager {
        // Both tokens go into AuthenticateInfo, and the third-party app id goes into the SOA
        // extension; the verification-code builder sets neither frontRiskInfo nor the app id.
        val request = SendMobileOneClickLogin().apply {
            accessCode = bindAccountAndLoginReq.accessCode
            frontRiskInfo = bindAccountAndLoginReq.frontRiskInfo
            authenticateInfo =
                AuthenticateInfo(thirdToken = bindAccountAndLoginReq.thirdToken, token = bindAccountAndLoginReq.token)
            context = bindAccountAndLoginReq.context
            setAppIdSOAExtension(bindAccountAndLoginReq.thirdPartyAppId)
        }
        return request
    }

    /**
     * 动态验证码登录 绑定其他手机号 服务
     */
    private fun getVerifyCodeLoginService(bindAccountAndLoginReq: BindAccountAndLoginReq): LoginServiceManager {
        val request = SendVerifyCodeLogin().apply {
            accessCode = bindAccountAndLoginReq.accessCode
            thirdToken = bindAccountAndLoginReq.thirdToken
            code = bindAccountAndLoginReq.certificateCode
            // The phone is sent as the country code and the number joined by a hyphen, e.g.
            // countryCode 86 and mobilePhone 12345 give "86-12345"; empty values still produce the
            // hyphen.
            mobilePhone = "${bindAccountAndLoginReq.countryCode}-${bindAccountAndLoginReq.mobilePhone}"
            verifyCodeConfigId = bindAccountAndLoginReq.verifyCodeConfigId
            context = bindAccountAndLoginReq.context
            scene = bindAccountAndLoginReq.scene
        }
        return request
    }

    /**
     * A non-empty token selects the SIM path; token "" sends the request to
     * getVerifyCodeLoginService even when the other fields are filled.
     */
    private fun isBindBySim(bindAccountAndLoginReq: BindAccountAndLoginReq): Boolean {
        return bindAccountAndLoginReq.token.isNotEmpty()
    }

    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun request(bindAccountAndLoginReq: BindAccountAndLoginReq) =
        suspendCancellableCoroutine<Result<LoginData>> { impl ->
            val log = AccountSDKLogModel(scene = "bindAccountAndLoginSDK")
            // The attempt is reported once per call, before the service is built, so it is counted
            // even if no response ever arrives.
            AccountLogUtil.reportTotal(log)

            val service = if (isBindBySim(bindAccountAndLoginReq)) {
                getMobileOneClickLoginService(bindAccountAndLoginReq)
            } else {
                getVerifyCodeLoginService(bindAccountAndLoginReq)
            }
            // 取消所有正在进行的请求
            service.cancel()

            // impl is passed on only inside onResult, so the coroutine stays suspended until this
            // callback fires; a null data is forwarded to handleLoginResult as it is.
            service.sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(data: LoginData?) {
                    impl.handleLoginResult(
                        bindAccountAndLoginReq,
                        data,
                        log
                    )
                }
            })
        }
}
