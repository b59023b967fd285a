/*
 * Reports login, cookie and code-fetch results. The results may be null, and each request has its
 * own failure message.
 */
package app.login.callback

import com.ctrip.ctbeston.model.login.CodeModel
import com.ctrip.ctbeston.model.login.LoginResult

interface LoginCallback {

    fun onLoginResult(loginResult: LoginResult?)

    fun onCookiesResult(cookies: List<String>?)

    fun onGetCodeResult(codeModel: CodeModel?)

    fun onGetCodeFailure(message: String?)

    fun onLoginFailure(message: String?)
}
