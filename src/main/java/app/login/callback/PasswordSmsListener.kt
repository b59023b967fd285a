/*
 * Same four password change and SMS code outcomes as PasswordSmsCallback, as a separate type.
 */
package app.login.callback

interface PasswordSmsListener {

    fun onModifyPasswordSuccess()

    fun onModifyPasswordFailure(message: String?)

    fun onSmsCodeSuccess()

    fun onSmsCodeFailure(message: String?)
}
