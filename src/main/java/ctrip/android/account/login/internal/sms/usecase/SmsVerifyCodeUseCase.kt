/*
 * Checks an SMS code and logs in through the account SDK, returning LoginData as a Result. The
 * request mixes the SmsLogin config's access code and verify-code config id with the caller's
 * country code, phone number and code, plus fixed context flags. The SDK callback is then bridged
 * into a suspend call.
 */
package ctrip.android.account.login.internal.sms.usecase

import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.util.suspendCoroutines
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.data.VerifyCodeLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.ServiceSceneEnum
import kotlinx.coroutines.CancellationException

internal class SmsVerifyCodeUseCase(private val smsLogin: LoginType.SmsLogin) {

    suspend fun verifyCodeAndLogin(
        countryCode: String,
        phoneNumber: String,
        code: String,
    ): Result<LoginData> {
        // Exceptions other than cancellation thrown while building or sending the request come
        // back as a failed Result.
        return runCatching {
            // Every request sends the same fixed string values for needNewRegisterAction and
            // mobileCancellationVersion in its context map.
            val verifyCodeLoginReq = VerifyCodeLoginReq
                .Builder()
                .setAccessCode(smsLogin.accessCode)
                .setCountryCode(countryCode)
                .setMobilePhone(phoneNumber)
                .setCertificateCode(code)
                .setScene(ServiceSceneEnum.LOGIN.nameVal)
                .setVerifyCodeConfigId(smsLogin.verifyCodeConfigId)
                .setContext(mutableMapOf("needNewRegisterAction" to "false", "mobileCancellationVersion" to "V2"))
                .build()
            // The callback's result is pushed through channel::trySend into suspendCoroutines. The
            // trailing onFailure rethrows cancellation, which runCatching would otherwise wrap as
            // a failure.
            suspendCoroutines<LoginData> { channel ->
                AccountSDK.verifyCodeLogin(verifyCodeLoginReq, ResultCallback(channel::trySend))
            }
        }.onFailure { if (it is CancellationException) throw it }
    }
}
