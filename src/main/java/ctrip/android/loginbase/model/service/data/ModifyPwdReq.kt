/*
 * Immutable new password, sent together with an access code and a token.
 */
package ctrip.android.loginbase.model.service.data

data class ModifyPwdReq(
    val accessCode: String,
    val newPassword: String,
    val token: String,
)
