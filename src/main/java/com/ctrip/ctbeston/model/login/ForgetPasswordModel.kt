/*
 * Passes forgot-password actions on to two request objects created once, at construction.
 * getSmsCode forwards the account to requestSmsCode. modifyPassword forwards the account, the new
 * password and the entered captcha. Both report through a PasswordSmsCallback, which may be null.
 */
package com.ctrip.ctbeston.model.login

import app.login.ModifyPasswordRequest
import app.login.SmsCodeRequest
import app.login.callback.PasswordSmsCallback

/**
 * 忘记密码的Model，中转接口调用
 */
class ForgetPasswordModel {
    private var mSmsCodeSender: SmsCodeRequest? = null
    private var mModifyPasswordSender:ModifyPasswordRequest? = null

    init {
        mSmsCodeSender = SmsCodeRequest()
        mModifyPasswordSender = ModifyPasswordRequest()
    }


    fun getSmsCode(account: String, listener: PasswordSmsCallback?) {
        mSmsCodeSender?.requestSmsCode(account, listener)
    }

    fun modifyPassword(
        account: String,
        newPassword: String,
        inputCaptcha: String,
        listener: PasswordSmsCallback?
    ) {
        mModifyPasswordSender?.modifyPassword(account, newPassword, inputCaptcha, listener)

    }

}
