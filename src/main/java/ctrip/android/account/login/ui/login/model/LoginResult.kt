/*
 * Login outcome: Success carries the returned login data and the post-login operation to run;
 * Cancel carries nothing.
 */
package ctrip.android.account.login.ui.login.model

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData

sealed interface LoginResult {
    data class Success(
        @JvmField val loginData: LoginData,
        @JvmField val loginSuccessOperation: LoginParameters.LoginSuccessOperation
    ) : LoginResult

    data object Cancel : LoginResult
}
