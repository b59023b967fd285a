package ctrip.android.account.login

/**
 * Receives the carrier's one-click login token; null when none was issued.
 */
interface OnGetSimTokenCallback {
    fun callback(result: SimTokenResult?)
}
