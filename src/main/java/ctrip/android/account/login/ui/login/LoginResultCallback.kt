package ctrip.android.account.login.ui.login

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData

/**
 * Told once how a login screen opened by LoginAppActivity.launch ended.
 */
interface LoginResultCallback {
    fun onSuccess(loginData: LoginData)

    fun onCancel()
}
