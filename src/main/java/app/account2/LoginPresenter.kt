/*
 * Drives the login screen. It fetches a captcha image, keeps the captcha id the model returns, and
 * sends that id with the credentials. LoginModel reports back through the LoginCallback overrides:
 * success persists the result and session id, and a cookie list is joined, applied to the session
 * and cached. requestCaptcha must run before login, since captchaId is empty until onGetCodeResult
 * sets it.
 */
package app.account2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.login.callback.LoginCallback
import app.login.callback.LoginCodeCallback
import app.media2.LoginSession
import com.ctrip.ctbeston.model.login.CodeModel
import com.ctrip.ctbeston.model.login.LoginModel
import com.ctrip.ctbeston.model.login.LoginResult
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.common.manager.CtripCookieManager
import ctrip.foundation.sp.SharedPreferenceUtil
import json.JsonUtil

/**
 *Use Case：登录，输入验证码，保存登录态
 */
class LoginPresenter(private val loginView: LoginCodeCallback?) : LoginCallback {

    private var loginModel : LoginModel? = LoginModel();

    private var captchaId: String = ""

    /**
     * Returns null for null or blank input and for any decode exception, so callers test a single
     * value; BitmapFactory can also return null for bytes that are not an image.
     */
    private fun decodeBitmap(base64Buffer: String?): Bitmap? {
        if ((base64Buffer == null) || base64Buffer.isBlank()){
            return null;
        }
        return try {
            val imageBytes: ByteArray = Base64.decode(base64Buffer, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: Exception) {
            null
        }
    }

    override fun onLoginResult(loginResult: LoginResult?) {
        // The session id goes to both the async storage and shared preferences before the view
        // hears of success.
        CTStorage.getInstance().setAsync("tds_storage_cache", "tds_login_result", JsonUtil.toJson(loginResult),-1);
        CTStorage.getInstance().setAsync("tds_storage_cache", "tds_session_id", loginResult?.sessionId,-1);
        SharedPreferenceUtil.putString("session_id",loginResult?.sessionId)
        SharedPreferenceUtil.putString("login_status","T")
        loginView?.onLoginSuccess()
    }

    override fun onCookiesResult(cookies: List<String>?) {
        // Cookies are cleared even when the new list is null or empty, which then leaves none set.
        CtripCookieManager.instance().clearCookie();
        if ((cookies!=null)&&(cookies?.isNotEmpty() == true)) {
            val stringBuilder : StringBuilder = StringBuilder();
            for (index in 0 until cookies.size) {
                // Only the part before the first ';' of each cookie is kept: "sid=1; Path=/"
                // contributes "sid=1".
                stringBuilder.append(cookies[index].split(";")[0])
                if (index != cookies.size) {
                    stringBuilder.append(";")
                }
            }
            val  cookieString : String = stringBuilder.toString()
            LoginSession.applyCookieString(cookieString)
            CTStorage.getInstance().setAsync("tds_storage_cache", "tds_cookie", stringBuilder.toString(),-1);
        }
    }

    override fun onGetCodeResult(code: CodeModel?) {
        // Resets to empty when the code or its id is missing, so an earlier id is not reused.
        captchaId = code?.cAPTCHAId ?: ""
        val codeImage = decodeBitmap(code?.imageContent);
        if (codeImage != null) {
            loginView?.onGetCodeSuccess(codeImage)
        } else {
            loginView?.onGetCodeFailure("")
        }
    }

    fun requestCaptcha() {
        loginModel?.getCode(this);
    }

    fun login(account : String, password : String,inputCaptchaId : String){
        loginModel?.userLogin(account,password,captchaId,inputCaptchaId,this)
    }

    override fun onGetCodeFailure(msg: String?) {
        loginView?.onGetCodeFailure(msg)
    }

    override fun onLoginFailure(msg: String?) {
        loginView?.onLoginFailure(msg)
    }

}
