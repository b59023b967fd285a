/*
 * Immutable pair: a cross-platform token and the access code sent with it.
 */
package ctrip.android.loginbase.model.service.data

data class CrossPlatformLoginReq(
    val crossToken: String,
    val accessCode: String,
)
