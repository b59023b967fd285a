/*
 * Wraps a LoginResult in an event type, exposing it as a plain Java field.
 */
package ctrip.android.account.login.ui.login.model

data class LoginResultEvent(@JvmField val loginResult: LoginResult)
