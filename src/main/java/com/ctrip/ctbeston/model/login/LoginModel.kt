/*
 * Passes login actions on to a LoginRequest and a CodeRequest created at construction. getCode
 * calls requestCode, and userLogin forwards the account, password, captcha id and typed captcha.
 * Results come back through the given LoginCallback, which may be null.
 */
package com.ctrip.ctbeston.model.login

import app.login.CodeRequest
import app.login.LoginRequest
import app.login.callback.LoginCallback

/**
 * 登录的Model，中转接口调用
 */
class LoginModel {
    private var mUserLoginSender: LoginRequest? = null
    private var mGetCodeSender:CodeRequest? = null
    init {
        mUserLoginSender = LoginRequest()
        mGetCodeSender = CodeRequest()
    }

    fun getCode(loginListener: LoginCallback?) {
        mGetCodeSender?.requestCode(loginListener)
    }

    fun userLogin(
        account: String, password: String,
        captchaId: String,
        inputCaptchaId: String,
        loginListener: LoginCallback?
    ) {
        mUserLoginSender?.login(account, password, captchaId, inputCaptchaId, loginListener)
    }


}
