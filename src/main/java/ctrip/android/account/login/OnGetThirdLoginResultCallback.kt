package ctrip.android.account.login

/**
 * Receives how a third-party authorization ended.
 */
fun interface OnGetThirdLoginResultCallback {
    fun callback(result: ThirdLoginResult)
}
