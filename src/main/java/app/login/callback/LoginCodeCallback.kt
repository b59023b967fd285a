/*
 * Reports code bitmap fetch and login outcomes. Failures carry an optional message.
 */
package app.login.callback

import android.graphics.Bitmap

interface LoginCodeCallback {

    fun onGetCodeSuccess(codeBitmap: Bitmap?)

    fun onGetCodeFailure(message: String?)

    fun onLoginSuccess()

    fun onLoginFailure(message: String?)
}
