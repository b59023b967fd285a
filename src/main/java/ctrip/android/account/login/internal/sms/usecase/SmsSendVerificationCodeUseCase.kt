/*
 * Asks the account SDK to send an SMS verification code for the login scene. Fixed settings from
 * the SmsLogin config are combined with the caller's country code, phone number, token and rid.
 * The request is built first. The SDK's callback is then bridged into a suspend call, and the
 * outcome comes back as a Result.
 */
package ctrip.android.account.login.internal.sms.usecase

import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.model.ServerLoginScene
import ctrip.android.account.login.internal.common.util.suspendCoroutines
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.SendSMSReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginResultData
import kotlinx.coroutines.CancellationException

internal class SmsSendVerificationCodeUseCase(private val smsLogin: LoginType.SmsLogin) {

    suspend fun sendSmsVerificationCode(
        countryCode: String,
        phoneNumber: String,
        token: String,
        rid: String,
    ): Result<LoginResultData> {
        // Any exception other than cancellation from building the request or from the SDK call
        // becomes a failed Result instead of being thrown.
        return runCatching {
            // The access code, slide app id and business site come from the SmsLogin config. The
            // token and rid are passed unchanged into FrontRiskInfo.
            val smsReq = SendSMSReq
                .Builder()
                .setAccessCode(smsLogin.accessCode)
                .setCountryCode(countryCode)
                .setMobilePhone(phoneNumber)
                .setFrontRiskInfo(
                    FrontRiskInfo.Builder()
                        .setAppid(smsLogin.slideAppId)
                        .setBusinessSite(smsLogin.slideBusinessSite)
                        .setToken(token)
                        .setRid(rid)
                        .setSliderVersion("3.0") // 当前使用的滑块版本
                        .build()
                )
                .setScene(ServerLoginScene.Login.value)
                .build()
            // The callback's result reaches suspendCoroutines through channel::trySend. The
            // trailing onFailure rethrows cancellation, because runCatching would otherwise
            // capture it and the caller's coroutine would not stop.
            suspendCoroutines<LoginResultData> { channel ->
                AccountSDK.sendVerifyCodeByPhone(smsReq, ResultCallback(channel::trySend))
            }
        }.onFailure { if (it is CancellationException) throw it }
    }
}
