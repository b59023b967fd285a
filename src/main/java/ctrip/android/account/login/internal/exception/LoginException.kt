/*
 * A Throwable that carries a login failure message and an optional numeric error code.
 */
package ctrip.android.account.login.internal.exception

class LoginException(
    message: String,
    val errorCode: Int? = null
) : Throwable(message)
