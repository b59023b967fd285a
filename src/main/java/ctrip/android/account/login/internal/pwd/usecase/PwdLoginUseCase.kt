/*
 * Performs a password login through the account SDK and turns its callback-style answer into a
 * suspending Result. The request carries the login name, the password, the slide check token and
 * rid as front risk info, and fixed context flags. The SDK callback pushes its LoginData into a
 * local channel, which the coroutine then awaits.
 */
package ctrip.android.account.login.internal.pwd.usecase

import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.slide.model.SlideCheckData
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.PwdLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel

internal class PwdLoginUseCase(
    private val pwdLoginType: LoginType.PwdLogin
) {

    suspend fun pwdLogin(
        loginName: String,
        password: String,
        pwdLoginBusinessSite: String,
        slideCheckData: SlideCheckData
    ): Result<LoginData> {
        // The channel links the SDK callback to this coroutine, and only the first value it
        // receives is used.
        val channel = Channel<LoginData>()
        return try {
            // Errors thrown while building the request or calling the SDK reach the catch below,
            // as does cancellation while waiting on receive.
            AccountSDK.pwdLogin(
                PwdLoginReq.Builder()
                    .setAccessCode(pwdLoginType.accessCode)
                    .setLoginName(loginName)
                    .setPassword(password)
                    .setFrontRiskInfo(
                        FrontRiskInfo.Builder()
                            .setAppid(pwdLoginType.slideAppId)
                            .setBusinessSite(pwdLoginBusinessSite)
                            .setToken(slideCheckData.token)
                            .setRid(slideCheckData.rid)
                            .setSliderVersion("3.0")
                            .build()
                    )
                    .setContext(
                        mutableMapOf(
                            "changePwdTask" to "true",
                            "secondCheckVersion" to "V3"
                        )
                    )
                    .build(),
                channel::trySend
            )
            // Suspends until the callback delivers data, then closes the channel because no second
            // value is read.
            Result.success(channel.receive().also { channel.close() })
        } catch (e: Throwable) {
            // Coroutine cancellation is rethrown; any other error becomes a failed Result.
            if (e is CancellationException) throw e.also { channel.close() }
            Result.failure<LoginData>(e).also { channel.close() }
        }
    }

}
