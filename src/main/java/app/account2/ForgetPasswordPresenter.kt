/*
 * Forwards password-recovery actions from the screen to ForgetPasswordModel and relays the model's
 * four callbacks to the view one-to-one, unchanged. The presenter passes itself as the callback on
 * every model call, so all results reach the view through it.
 */
package app.account2

import app.login.callback.PasswordSmsCallback
import app.login.callback.PasswordSmsListener
import com.ctrip.ctbeston.model.login.ForgetPasswordModel

/**
 * Use Case：忘记密码获取验证码，修改密码
 */
class ForgetPasswordPresenter(forgetPasswordView : PasswordSmsListener) : PasswordSmsCallback{
    private var model : ForgetPasswordModel? = ForgetPasswordModel();
    /**
     * Both fields are nullable only by declaration; nothing here ever clears them, so the safe
     * calls never skip a call in this code.
     */
    private var view : PasswordSmsListener? = forgetPasswordView;

    fun requestSmsCode(account : String){
        model?.getSmsCode(account,this);
    }

    fun resetPassword(account : String,newPassword : String,inputCaptcha : String){
        model?.modifyPassword(account,newPassword,inputCaptcha,this)
    }

    override fun onModifyPasswordFailure(errorMessage: String?) {
        view?.onModifyPasswordFailure(errorMessage);
    }

    override fun onModifyPasswordSuccess() {
        view?.onModifyPasswordSuccess();
    }

    override fun onSmsCodeFailure(errorMessage: String?) {
        view?.onSmsCodeFailure(errorMessage)
    }

    override fun onSmsCodeSuccess() {
        view?.onSmsCodeSuccess();
    }

}
