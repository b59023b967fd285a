/*
 * Reports password change and SMS code outcomes separately, each with a success and a failure.
 */
package app.login.callback

interface PasswordSmsCallback {

    fun onModifyPasswordSuccess()

    fun onModifyPasswordFailure(message: String?)

    fun onSmsCodeSuccess()

    fun onSmsCodeFailure(message: String?)
}
