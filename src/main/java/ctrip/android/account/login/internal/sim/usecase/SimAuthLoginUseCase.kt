/*
 * Logs in with a SIM token in two suspended steps. First it asks the UI SDK config for a token
 * through a callback. If the reply passes the check, it builds a SIM login request with the slider
 * check result and sends it through AccountSDK. The caller passes in SlideCheckData, so the slider
 * check has to finish before simAuthLogin runs. Cancellation is rethrown.
 */
package ctrip.android.account.login.internal.sim.usecase

import ctrip.android.account.login.LoginAppAccountUISDKConfig
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.OnGetSimTokenCallback
import ctrip.android.account.login.SimTokenResult
import ctrip.android.account.login.internal.common.slide.model.SlideCheckData
import ctrip.android.account.login.internal.common.util.LogUtil
import ctrip.android.account.login.internal.common.util.suspendCoroutines
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.SimLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * SIM认证登录用例
 */
internal class SimAuthLoginUseCase(
    private val accountUISDKConfig: LoginAppAccountUISDKConfig,
    private val simLogin: LoginType.ThirdParty.SimLogin
) {
    /**
     * This key and value go into the login request context next to needNewRegisterAction.
     */
    companion object {
        const val KEY_MOBILE_CANCELLATION_VERSION = "mobileCancellationVersion"
        const val VALUE_MOBILE_CANCELLATION_VERSION = "V3"
    }

    /**
     * SIM认证登录
     * @return 登录结果
     */
    suspend fun simAuthLogin(slideCheckData: SlideCheckData): Result<LoginData?> {
        // Exceptions other than cancellation from fetching the token or calling login come back
        // as Result.failure instead of being thrown to the caller.
        return runCatching {
            // 获取SIM token
            val simTokenResult = suspendCancellableCoroutine<SimTokenResult?> { continuation ->
                accountUISDKConfig.fetchSimToken(object : OnGetSimTokenCallback {
                    override fun callback(result: SimTokenResult?) {
                        // Resuming is skipped once the continuation is no longer active, so a
                        // callback that comes late or a second time does nothing.
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                })
            }

            val resultCode = simTokenResult?.resultCode
            val resultMsg = simTokenResult?.resultMsg
            val simToken = simTokenResult?.simToken
            val securityPhone = simTokenResult?.securityPhone

            // All three conditions must hold. A null token result makes every field null, so it
            // goes to the else branch.
            if (resultCode == "103000" && !simToken.isNullOrEmpty() && !securityPhone.isNullOrEmpty()) {
                val frontRiskInfo = FrontRiskInfo.Builder()
                    .setAppid(simLogin.slideAppId)
                    .setBusinessSite(simLogin.businessSite)
                    .setRid(slideCheckData.rid)
                    .setToken(slideCheckData.token)
                    .setSliderVersion("3.0")
                    .build()
                val req = SimLoginReq.Builder()
                    .setAccessCode(simLogin.accessCode)
                    .setAppId(simLogin.simAppId)
                    .setToken(simToken)
                    .setFrontRiskInfo(frontRiskInfo)
                    .setContext(
                        mutableMapOf(
                            "needNewRegisterAction" to "false",
                            KEY_MOBILE_CANCELLATION_VERSION to VALUE_MOBILE_CANCELLATION_VERSION
                        )
                    )
                    .build()
                // AccountSDK reports back through a callback, and each value it passes is offered
                // to the channel from suspendCoroutines. Whatever that helper yields becomes the
                // LoginData result.
                val simLoginRes = suspendCoroutines<LoginData> { channel ->
                    AccountSDK.simLogin(req, channel::trySend)
                }
                simLoginRes
            } else {
                LogUtil.logDevTrace("sim_auth_login", "sim_auth_failure") {
                    // A missing code or message is logged as an empty string, so the trace always
                    // carries both keys.
                    this["resultCode"] = resultCode ?: ""
                    this["resultMsg"] = resultMsg ?: ""
                }
                // A rejected token ends as a success holding null, not as Result.failure.
                null
            }
        }.onFailure { if (it is CancellationException) throw it }
    }
}
