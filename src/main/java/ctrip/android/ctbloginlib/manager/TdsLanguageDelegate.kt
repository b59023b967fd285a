/*
 * Supplies strings to the login UI: the two agreement keys get HTML content from helper functions,
 * and every other key returns the given default unchanged.
 */
package ctrip.android.ctbloginlib.manager

import ctrip.android.account.login.LanguageDelegate

internal class TdsLanguageDelegate : LanguageDelegate {
    override fun get(appId: String, key: String, default: String): String {
        return when (key) {
            "key.bsdk.login.agreements.content" -> getProtocolAndAgreementHtmlContent()
            "key.bsdk.login.agreements.dialog.content" -> getProtocolAndAgreementHtmlDialogContent()
            else -> default
        }
    }
}
