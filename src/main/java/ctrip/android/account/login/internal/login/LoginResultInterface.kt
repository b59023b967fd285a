package ctrip.android.account.login.internal.login

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData

/**
 * Implemented by the screen that hosts the login pages, which tell it when a login succeeded.
 */
interface LoginResultInterface {
    fun onLoginSuccess(loginData: LoginData)
}
