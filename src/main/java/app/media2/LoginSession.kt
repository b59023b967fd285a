/*
 * Holds the current user in memory and ends a login session. It clears stored login flags, sends a
 * LogoutRequest and a device-token call, signs out of the B-login manager and reopens its login
 * flow. It also installs cookie strings on a fixed set of domains chosen by environment. logout
 * keeps a set order: requests first, then cookie clearing, then capturing the user ID and ticket,
 * then the implus/logout bus call on the UI thread, and finally bLoginOut and goBLogin.
 */
package app.media2

import android.app.Activity
import app.login.LogoutRequest
import com.ctrip.ctbeston.model.login.UserInfo
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.bus.Bus
import ctrip.android.common.manager.CtripCookieManager
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel
import ctrip.android.ctbloginlib.manager.CtripBLoginManager
import ctrip.foundation.sp.SharedPreferenceUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import push.DeviceTokenRegistrar

object LoginSession {

    private var currentUser: UserInfo? = null

    /**
     * Sets login_status to "F" and blanks both the session_id preference and the tds_cookie entry
     * in tds_storage_cache. It leaves currentUser and the cookie manager as they are.
     */
    fun clearLocalSession() {
        SharedPreferenceUtil.putString("login_status", "F")
        SharedPreferenceUtil.putString("session_id", "")
        CTStorage.getInstance().set("tds_storage_cache", "tds_cookie", "", -1L)
   }

    fun logout(activity: Activity?) {
        // A null activity ends the call before anything is sent or cleared.
        activity ?: return
        val request = LogoutRequest()
        val headers = UserHeaderUtil.getUserInfoRequestHeaderMap(activity)
        request.logout(headers)

        val registrar = DeviceTokenRegistrar()
        val registrarHeaders = UserHeaderUtil.getUserInfoRequestHeaderMap(activity)
        registrar.registerDeviceToken(registrarHeaders, false)

        CtripCookieManager.instance().clearCookie()

        // The user ID and ticket are read when logout is called, before the manager logs out.
        val userId = CtripBLoginManager.getInstance().getBLoginUserID()
        val ticket = CtripBLoginManager.getInstance().getBLoginTicket()
        // The UI-thread post may run after bLoginOut below, so it uses the local copies rather
        // than reading the manager again.
        ThreadUtils.runOnUiThread { Bus.callData(activity, "implus/logout", userId, ticket) }

        CtripBLoginManager.getInstance().let {
            it.bLoginOut()
            // This model is built after bLoginOut, so lastNeedSourceAccount is read from the
            // manager at that point. goBLogin then opens login with this activity.
            val loginModel = CtripBLoginRequsetModel.LoginModelBuilder("3")
                    .setNeedCtripTicket(true)
                    .setShowSourceAccount(
                            true,
                            "4",
                            CtripBLoginManager.getInstance().lastNeedSourceAccount
                    )
                    .setShowLoading(true)
                    .creat()
            CtripBLoginManager.getInstance().goBLogin(loginModel, activity)
        }
    }

    fun setCurrentUser(userInfo: UserInfo?) {
        currentUser = userInfo
    }
    fun applyCookieString(cookieString: String) {
        // Splitting on ';' keeps surrounding spaces, so "a=1; b=2" yields "a=1" and " b=2". Each
        // piece is set on two domains in production and on four otherwise, so that input makes 4
        // or 8 setCookie calls.
        val cookies = cookieString.split(";")
        cookies.forEach { cookie ->
            if (Env.isProductEnv()) {
                setCookie(cookie, ".vendor.example")
                setCookie(cookie, ".partner.example")
            } else {
                setCookie(cookie, ".vendor-corp.example")
                setCookie(cookie, ".vendor-qa.example")
                setCookie(cookie, ".partner-test.example")
                setCookie(cookie, ".alt.example")
            }
        }
    }

    /**
     * 使用自定义方式设置cookie
     *
     * @param cookie 格式化cookie
     */
     fun setCookie(cookie: String, domain: String) {
        // The cookie manager takes the domain first, then the cookie text.
        CtripCookieManager.instance().setCookie(domain, cookie)
    }
}
