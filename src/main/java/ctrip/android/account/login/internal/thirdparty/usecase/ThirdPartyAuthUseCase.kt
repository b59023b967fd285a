/*
 * Turns the callback-based third-party login, started through the global init config, into a
 * suspend call that returns whatever result the callback delivers.
 */
package ctrip.android.account.login.internal.thirdparty.usecase

import ctrip.android.account.login.ThirdLoginResult
import ctrip.android.account.login.ThirdLoginType
import ctrip.android.account.login.internal.GlobalContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ThirdPartyAuthUseCase {
    suspend fun start(type: ThirdLoginType): ThirdLoginResult {
        return suspendCancellableCoroutine {
            // The caller stays suspended until this callback fires and its result resumes the
            // continuation.
            GlobalContext.initConfig.loginAppAccountUISDKConfig.startThirdLogin(type) { pResult ->
                it.resume(pResult)
            }
        }
    }
}
