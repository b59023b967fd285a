/*
 * Builds a third-party login request from an access code, app id, auth code, redirect URL and
 * provider type. It sends the request through AccountSDK and suspends until the callback hands
 * back LoginData, returning it wrapped in a Result.
 */
package ctrip.android.account.login.internal.thirdparty.usecase

import ctrip.android.account.login.internal.common.util.suspendCoroutines
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.model.service.data.ThirdPartyLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.ThirdPartyTypeEnum
import kotlinx.coroutines.CancellationException

class ThirdPartyLoginUseCase {
    /**
     * Errors from building the request or the login come back as Result.failure instead of being
     * thrown; cancellation is rethrown.
     */
    suspend fun thirdPartyLogin(
        accessCode: String,
        thirdPartyAppId: String,
        thirdPartyAuthCode: String,
        thirdPartyLoginType: ThirdPartyTypeEnum,
        thirdPartyRedirectUrl: String
    ) =
        runCatching {
            // Each argument maps to one builder setter; the third-party auth code goes in through
            // setCode.
            val req = ThirdPartyLoginReq.Builder()
                .setAccessCode(accessCode)
                .setThirdPartyAppId(thirdPartyAppId)
                .setCode(thirdPartyAuthCode)
                .setRedirectUrl(thirdPartyRedirectUrl)
                .setThirdPartyType(thirdPartyLoginType)
                .build()
            // The SDK callback passes its LoginData to the channel supplied by suspendCoroutines
            // using trySend, which does not suspend inside the callback.
            suspendCoroutines<LoginData> { channel ->
                AccountSDK.thirdPartyLogin(req) { loginData: LoginData ->
                    channel.trySend(loginData)
                }
            }
        }.onFailure { if (it is CancellationException) throw it }
}
