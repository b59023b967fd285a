/*
 * Gathers the login module's shared keys, result and error codes, router names and constants, plus
 * two helpers that open cross-platform pages through CTRouter. The forget-password helper builds a
 * URL and fires it without waiting. The country-code helper first registers a one-shot event
 * listener and then opens the picker, which hands its result back to the caller's callback.
 */
package ctrip.android.account.login

import android.content.Context
import androidx.core.net.toUri
import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.model.CountryCodeSelectResult
import ctrip.android.account.login.internal.common.util.CtripEventOnInvokeResponseCallback
import ctrip.android.account.login.internal.common.util.LogUtil
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.foundation.crouter.CTRouter
import java.util.UUID
import org.json.JSONObject

object LoginConst {
    const val KEY_MOBILE_CANCELLATION_VERSION = "mobileCancellationVersion"
    const val KEY_NEED_NEW_REGISTER_ACTION = "needNewRegisterAction"

    object LoginResultCode {
        const val CODE_FORGET_PASSWORD_TIPS = 90001
        const val CODE_FORGET_PASSWORD_DIALOG = 90004
    }

    /**
     * The error codes are negative, which keeps them apart from the positive values in
     * LoginResultCode.
     */
    object LoginErrorCode {
        const val ERROR_CODE_NETWORK_TIMEOUT_1000 = -1000
        const val ERROR_CODE_NO_NETWORK_1001 = -1001
        const val ERROR_CODE_TASK_ORCHESTRATION = -1002
        const val ERROR_CODE_TASK_CANCEL = -1003
    }

    object BusObjectName {
        const val KEY_LOGIN_ACTIVITY = "accountUI/getLoginActivity"
        const val KEY_LOGIN_TEST_ACTIVITY = "accountUI/getLoginTestActivity"
        const val KEY_SLIDE_CHECK = "accountUI/slideCheck"
        const val KEY_SLIDE_CHECK_WITH_ACTIVITY = "accountUI/slideCheckWithActivity"
        const val KEY_USER_LOGIN = "accountUI/userLogin"
    }

    object CRNUrl {
        const val PAGE_COUNTRY_CODE_SELECT = "/rn_xtaro_country_code/main.js?CRNModuleName=xtaro-country-code&CRNType=1"
        const val KEY_COUNTRY_CODE_SELECT_RESULT_EVENT_NAME = "event_bbz_country_select_confirm"

        const val PAGE_FORGET_PASSWORD_ENTRANCE = "/rn_xtaro_accounts_safecenter/_crn_config?CRNModuleName=xtaro-accounts-safecenter&CRNType=1&initialPage=BForgotPasswordStep1"

        @JvmStatic
        fun goToForgetPasswordPage(context: Context, accessCode: String) {
            // Anything thrown while building the URL or routing is caught here, so the caller is
            // never interrupted. The stack trace is printed only in the test environment, but a
            // dev trace is logged every time, with an empty message if the exception has none.
            try {
                val isNeedShark = GlobalContext.languageDelegate.multiLanguageSupported
                // The page path has no scheme, and appendQueryParameter adds after the existing
                // query. For example, accessCode "A1" gives
                // "...&initialPage=BForgotPasswordStep1&accessCode=A1&isNeedShark=true".
                val url = PAGE_FORGET_PASSWORD_ENTRANCE.toUri()
                    .buildUpon()
                    .appendQueryParameter("accessCode", accessCode)
                    .appendQueryParameter("isNeedShark", isNeedShark.toString())
                    .build()
                    .toString()
                CTRouter.openUri(context, url)
            } catch (e: Throwable) {
                if (Env.isTestEnv()) {
                    e.printStackTrace()
                }
                LogUtil.logDevTrace("pwd_login", "forget_pwd_btn") {
                    put("message", e.message ?: "")
                }
            }
        }


        @JvmStatic
        internal fun goToCountryCodeSelect(
            context: Context,
            countryCode: String,
            countryName: String,
            callback: (CountryCodeSelectResult) -> Unit
        ) {
            // A fresh UUID per call makes the event name unique, so two pickers opened one after
            // another each get their own listener. The same identifier goes into the page URL
            // alongside the tag.
            val identifier = UUID.randomUUID().toString()
            val tagName = "${KEY_COUNTRY_CODE_SELECT_RESULT_EVENT_NAME}_${identifier}"
            val needShark = GlobalContext.languageDelegate.multiLanguageSupported
            val url = PAGE_COUNTRY_CODE_SELECT.toUri()
                .buildUpon()
                .appendQueryParameter("identifier", identifier)
                .appendQueryParameter("countryCode", countryCode)
                .appendQueryParameter("countryName", countryName)
                .appendQueryParameter("needShark", needShark.toString())
                .build()
                .toString()

            // The listener is registered before openUri, so it already exists when the page can
            // reply.
            CtripEventCenter.getInstance().register(Unit, tagName, object : CtripEventOnInvokeResponseCallback(tagName) {
                override fun invokeCallback(messageObject: JSONObject) {
                    // Unregistering on the first reply means the callback runs at most once, and
                    // the tag does not stay registered after a result.
                    CtripEventCenter.getInstance().unregister(Unit, tagName)
                    callback(
                        if (messageObject.optString("state").equals("success", true)) {
                            CountryCodeSelectResult.Success(
                                messageObject.optString("countryCode", "") ?: "",
                                messageObject.optString("countryName", "") ?: ""
                            )
                        } else {
                            CountryCodeSelectResult.Cancel
                        }
                    )
                }
            })
            CTRouter.openUri(context, url)
        }
    }

    const val SECOND_CHECK_VERSION = "V3"

    const val LOGIN_SLIDER_VERSION = "3.0"

    const val DEFAULT_SMS_COUNTRY_CODE = "86"
}
