/*
 * Holds a SIM token request's result code, message, phone and token.
 */
package ctrip.android.account.login

data class SimTokenResult(
    val resultCode: String,
    val resultMsg: String,
    val securityPhone: String,
    val simToken: String
)
