/*
 * Connects the account SDK with the legacy B-login manager. The getters read tickets and uids from
 * the SDK's stored LoginData and fall back to the legacy manager. Login, logout, renewal and
 * session checks go through AccountSDK. After init registers this object, a successful login
 * arrives as a LoginResultEvent: it copies the credentials into the legacy fields, updates the UBT
 * UID and opens the main activity. syncLegacyCache acts only after initLoginABExp has turned the
 * experiment flag on, and it seeds SDK storage from legacy credentials when the SDK holds no valid
 * data.
 */
package ctrip.android.ctbloginlib.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64

import com.ctrip.ubt.mobile.UBTMobileAgent

import ctrip.android.account.login.CTAccountUISDK
import ctrip.android.account.login.LoginConst
import ctrip.android.account.login.ui.login.LoginAppActivity
import ctrip.android.account.login.ui.login.LoginResultCallback
import ctrip.android.account.login.ui.login.model.LoginParameters
import ctrip.android.account.login.ui.login.model.LoginResult
import ctrip.android.account.login.ui.login.model.LoginResultEvent
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.android.bus.Bus
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel
import ctrip.android.ctbloginlib.cache.BLoginSessionCache
import ctrip.android.ctbloginlib.model.bticket
import ctrip.android.ctbloginlib.model.buid
import ctrip.android.ctbloginlib.model.cticket
import ctrip.android.ctbloginlib.model.cuid
import ctrip.android.ctbloginlib.model.isValidData
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.init.AccountSDKInit
import ctrip.android.loginbase.model.cache.LoginUser
import ctrip.android.loginbase.model.cookie.LoginCookieManager
import ctrip.android.loginbase.model.service.data.IsLoginReq
import ctrip.android.loginbase.model.service.data.LogoutReq
import ctrip.android.loginbase.model.service.data.ValidateTicketReq
import ctrip.android.loginbase.model.service.data.proguard.Cookie
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.service.abtest.CtripABTestingManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.UBTLogUtil

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import org.greenrobot.eventbus.Subscribe

/**
 * 统一处理异业BSDK登录逻辑
 */
object LoginHelper {
    private const val TAG: String = "LoginHelper"

    /** Ab test key */
    const val AB_TEST_KEYS: String = "251211_BBZ_tdslogin"

    /** Key: bticket */
    @JvmStatic
    fun getBticket(): String {
        // A non-empty value from the SDK user model wins. An empty or null one falls through to
        // the legacy manager, and if that is also empty or null the result is "" rather than null.
        val loginData = getLoginData()
        return loginData?.bticket?.takeIf { it.isNotEmpty() } ?: CtripBLoginManager.getInstance()
            .getBticket()?.takeIf { it.isNotEmpty() }.orEmpty()
    }

    /** Key: buid */
    @JvmStatic
    fun getBuid(): String {
        // Same fallback order as getBticket.
        val loginData = getLoginData()
        return loginData?.buid?.takeIf { it.isNotEmpty() } ?: CtripBLoginManager.getInstance()
            .getBuid()?.takeIf { it.isNotEmpty() }.orEmpty()
    }

    /** Key: cticket */
    @JvmStatic
    fun getCticket(): String {
        // Same fallback order as getBticket.
        val loginData = getLoginData()
        return loginData?.cticket?.takeIf { it.isNotEmpty() } ?: CtripBLoginManager.getInstance()
            .getCticket()?.takeIf { it.isNotEmpty() }.orEmpty()
    }

    /** Key: cuid */
    @JvmStatic
    fun getCuid(): String {
        // Same fallback order as getBticket.
        val loginData = getLoginData()
        return loginData?.cuid?.takeIf { it.isNotEmpty() } ?: CtripBLoginManager.getInstance()
            .getCuid()?.takeIf { it.isNotEmpty() }.orEmpty()
    }

    private fun getLoginData(): LoginData? {
        return LoginUser.getInstance().getUserModel()
    }

    /**
     * A non-empty stored access code wins. Otherwise one of the two fixed codes is chosen by the
     * legacy last-source flag, which onAppLogin sets.
     */
    private fun findLastLoginAccessCode(): String {
        return getLoginData()?.accessCode?.takeIf { it.isNotEmpty() } ?: if (isLastChannelLoginType()) {
            "TDSMAPPAUTHENTICATE"
        } else {
            "TDSAPPAUTHENTICATE"
        }
    }

    private fun isLastChannelLoginType(): Boolean {
        return CtripBLoginManager.getInstance().getLastNeedSourceAccount()
    }

    @JvmStatic
    fun isLogin(): Boolean {
        return LoginUser.getInstance().isLogin()
    }

    /** 处理不同的账号体系登录逻辑分发 */
    @JvmStatic
    fun goLogin(
        activity: Activity?,
        loginParameters: LoginParameters?,
        loginModel: CtripBLoginRequsetModel?,
        loginResultCallback: LoginResultCallback?
    ) {
        // Without an activity nothing is launched, and the callback is never invoked.
        activity ?: return
        // The forget-password login type skips the login screen and opens the password page with
        // the last access code. Any other type, including a null model, launches LoginAppActivity.
        if (loginModel?.getLoginType() == CtripBLoginManager.getInstance().LoginForGetPasswordTag) {
            LoginConst.CRNUrl.goToForgetPasswordPage(activity, findLastLoginAccessCode())
            return
        }
        LoginAppActivity.launch(activity, loginParameters, loginResultCallback)
    }

    @JvmStatic
    fun logout() {
        // Cookies and legacy fields are cleared before the logout request and regardless of its
        // outcome, because the callback below ignores the response.
        clearHistoryCookies()
        clearHistoryUserInfo()
        val accessCode = findLastLoginAccessCode()
        val reqEntity = LogoutReq.Builder().setAccessCode(accessCode).setReason("Userself").build()
        AccountSDK.logout(reqEntity) {} // fire-and-forget
        // A blank UID resets the UBT global variable.
        updateUBTConfigurations("")
        UBTLogUtil.logDevTrace("tds_app_clearCookie_finish", null)
    }

    @JvmStatic
    fun logoutClearCacheOnly() {
        // Unlike logout, this clears only the SDK's local cache and cookies: it sends no request,
        // leaves the legacy fields alone and resets no domain cookies.
        LoginUser.getInstance().clearCache()
        LoginUser.getInstance().clearCookie()
    }

    @JvmStatic
    fun checkLogin() {
        // An empty SDK ticket sends the check to the legacy HTTP manager with the legacy ticket;
        // otherwise the SDK is asked.
        if (LoginUser.getInstance().getTicket().isEmpty()) {
            CtripBLoginHttpManager.getInstance().checkSession(CtripBLoginManager.getInstance().getBLoginTicket())
        } else { // 异业BSDK账号登录，需使用异业BSDK接口，验证ticket的有效性
            // Product type and account source both get the same string, chosen by the last-source
            // flag.
            val productType: String = if (isLastChannelLoginType()) {
                "tdsm"
            } else {
                "tds"
            }
            val reqEntity = IsLoginReq.Builder().setProductType(productType).setAccountSource(productType).build()
            AccountSDK.isLogin(reqEntity) { resEntity ->
                if (resEntity.returnCode == CODE_CHECK_LOGIN_TICKET_INVALID) {
                    CtripBLoginManager.getInstance().bLoginOut()
                }
            }
        }
    }

    private fun clearHistoryCookies() {
        // Each domain gets four expiring cookies (cticket, bticket, tdsticket, tdsmticket),
        // followed by a single sync. The whole loop sits in one runCatching, so an exception skips
        // the remaining domains and the sync. It is printed only in the test environment and
        // traced, and it never propagates to the callers.
        runCatching {
            listOf(
                ".site-one.example",
                ".site-two.example",
                ".corp-site.example",
                ".qa-site.example",
                ".partner-site.example",
                ".short-site.example"
            ).forEach { domain ->
                CtripBCookieManager.instance().setCookie(domain, buildResetCookie(KEY_COOKIE_CTICKET, domain))
                CtripBCookieManager.instance().setCookie(domain, buildResetCookie(KEY_COOKIE_BTICKET, domain))
                CtripBCookieManager.instance().setCookie(domain, buildResetCookie(KEY_COOKIE_TDSTICKET, domain))
                CtripBCookieManager.instance().setCookie(domain, buildResetCookie(KEY_COOKIE_TDSMTICKET, domain))
            }
            CtripBCookieManager.instance().syncCookie()
        }.onFailure { e ->
            if (Env.isTestEnv()) {
                e.printStackTrace()
            }
            UBTLogUtil.logDevTrace(
                TAG,
                mapOf(
                    "action" to "clear_history_cookies",
                    "errorMessage" to e.message.orEmpty()
                )
            )
        }
    }

    private fun buildResetCookie(key: String, domain: String): String {
        // An empty value with max-age=0 makes the cookie expire at once. For example, key cticket
        // with domain D gives "cticket=;Domain=D;Path=/;max-age=0".
        return "$key=;Domain=$domain;Path=/;max-age=0"
    }

    private fun clearHistoryUserInfo() {
        // All four credentials are written as empty strings, not null, and then the status is set
        // to logout.
        CtripBLoginManager.getInstance().updateLoginBUID("")
        CtripBLoginManager.getInstance().updateLoginBTicket("")
        CtripBLoginManager.getInstance().updateLoginCUID("")
        CtripBLoginManager.getInstance().updateLoginCTicket("")
        CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT)
    }

    @JvmStatic
    fun init() {
        // This must run before onAppLogin can receive any LoginResultEvent.
        CtripEventBus.register(this)
    }

    private fun updateUBTConfigurations(uid: String) {
        // Passes a map whose only entry is UID mapped to the given uid.
        UBTMobileAgent.getInstance().setGlobalVars(hashMapOf<String, Any>(KEY_UID to uid))
    }

    /** 处理异业BSDK登录回调 */
    @Subscribe
    fun onAppLogin(loginEvent: LoginResultEvent?) {
        if (loginEvent == null) {
            // 不属于BSDK的登录事件
            UBTLogUtil.logDevTrace("tds_app_login_empty_info", null)
            return
        }
        val result = loginEvent.loginResult
        // Events whose result is anything other than Success are ignored.
        if (result is LoginResult.Success) {
            val data = result.loginData
            // An access code held in memory takes precedence over the one in the returned data.
            // The flag is true only when the chosen code equals TDSMAPPAUTHENTICATE, and it is
            // stored before validation, so even a rejected login updates it.
            val lastSourceAccount = "TDSMAPPAUTHENTICATE" == LoginUser.memoryAccessCode
                .ifEmpty { data.accessCode }
            CtripBLoginManager.getInstance().setLastNeedSourceAccount(lastSourceAccount)
            // A Success without both uid and ticket clears everything a logout clears locally, but
            // sends no logout request.
            if (
                data.uid.isNullOrEmpty() || data.ticket.isNullOrEmpty()
            ) { // 本次登录失败，清理老BSDK的cookie和缓存
                clearHistoryCookies()
                clearHistoryUserInfo()
                updateUBTConfigurations("")
                logoutClearCacheOnly()
                return
            }
            // The legacy fields are written before the UBT UID and the trace read the getters,
            // which fall back to those fields.
            saveHistoryUserInfo(data)
            updateUBTConfigurations(getBuid())
            logSyncCookieFinish()
            navigateToMain()
        }
    }

    /**
     * Copies the four credentials from the SDK data into the legacy manager and marks it logged
     * in. It is used after login and after a successful ticket renewal.
     */
    fun saveHistoryUserInfo(loginData: LoginData) {
        CtripBLoginManager.getInstance().updateLoginCUID(loginData.cuid)
        CtripBLoginManager.getInstance().updateLoginBUID(loginData.buid)
        CtripBLoginManager.getInstance().updateLoginCTicket(loginData.cticket)
        CtripBLoginManager.getInstance().updateLoginBTicket(loginData.bticket)
        CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGIN)
    }

    private fun logSyncCookieFinish() {
        // The two uids are Base64-encoded with flag 0, the DEFAULT setting.
        UBTLogUtil.logDevTrace(
            "tds_app_syncCookie_finish",
            buildMap {
                // Tickets are session secrets: only whether they are present is logged
                put(KEY_COOKIE_BTICKET, getBticket().isNotEmpty().toString())
                put(KEY_COOKIE_CTICKET, getCticket().isNotEmpty().toString())
                put(KEY_COOKIE_BUID, Base64.encodeToString(getBuid().toByteArray(), 0))
                put(KEY_COOKIE_CUID, Base64.encodeToString(getCuid().toByteArray(), 0))
            }
        )
    }

    private fun navigateToMain() {
        // Navigation happens only while the SDK reports a logged-in user.
        if (isLogin().not()) {
            return
        }
        val ctx: Context? = FoundationContextHolder.getContext()
        // The main activity class is looked up through the bus. A null context or a null class
        // makes navigation a silent no-op.
        val clazz: Class<*>? = Bus.callData(ctx, "beston/getMainActivity") as Class<*>?
        if (ctx == null || clazz == null) {
            return
        }
        val intent = Intent(ctx, clazz)
        // A non-activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
        Bus.callData(ctx, "beston/killAllActivity")
    }

    @JvmStatic
    fun renewTicket() {
        // Uses the same access-code rule as logout. A null or unsuccessful response triggers a
        // full logout; a successful one refreshes the legacy credentials from the response.
        val accessCode = findLastLoginAccessCode()
        val reqEntity = ValidateTicketReq(accessCode)
        AccountSDK.renewTicket(reqEntity) { resEntity ->
            if (resEntity != null && resEntity.isSuccess) {
                saveHistoryUserInfo(resEntity)
            } else {
                logout()
            }
        }
    }

    @JvmStatic
    fun initLoginABExp() {
        val abTestResult = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(
            AB_TEST_KEYS,
            null
        )
        // A missing result or an empty version defaults to A. Only B, in any letter case, turns
        // the flag on: "b" gives true, "C" gives false.
        val expVersion = abTestResult?.expVersion?.takeIf { it.isNotEmpty() } ?: "A"
        inSdkLoginUIABTest = expVersion.equals("B", ignoreCase = true)
    }

    @JvmStatic
    fun inLoginExp(): Boolean {
        return inSdkLoginUIABTest
    }

    /**
     * Stays false until initLoginABExp runs, so inLoginExp and syncLegacyCache treat the
     * experiment as off before then.
     */
    private var inSdkLoginUIABTest = false

    @JvmStatic
    fun initAccountSDK() {
        AccountSDKInit.initAccountSDK(object : AccountSDKInit.IAccountSDKProvider {
            // 30 minutes is 1,800,000 ms, well within Int range.
            override val expireTimeMillisOffset: Int =
                30.toDuration(DurationUnit.MINUTES).inWholeMilliseconds.toInt()
        })
    }

    /**
     * 处理AccountSDK的初始化参数
     */
    @JvmStatic
    fun initializeParameters() {
        // Double-checked locking: the unlocked read skips the lock once initialization is done.
        // The second check inside the lock makes CTAccountUISDK.initialize run once even with
        // concurrent callers.
        if (parametersInit.not()) {
            synchronized(this) {
                if (parametersInit.not()) {
                    CTAccountUISDK.initialize(bizLoginInit())
                    parametersInit = true
                }
            }
        }
    }
    @Volatile
    private var parametersInit = false

    /**
     * 检查老BSDK的登录缓存，需保证先决条件，且本地BSDK缓存没有有效登录信息
     */
    @JvmStatic
    fun syncLegacyCache() {
        if (inLoginExp().not()) {
            return
        }
        if (getLoginData().isValidData()) { // 本地BSDK存在有效的登录数据
            return
        }
        val uid = CtripBLoginManager.getInstance().getBuid()
        val ticket = CtripBLoginManager.getInstance().getBticket()
        val cuid = CtripBLoginManager.getInstance().getCuid()
        val appTicket = CtripBLoginManager.getInstance().getCticket()
        // Both the legacy uid and ticket are required. cuid and cticket may be null and are copied
        // as they are.
        if (uid.isNullOrEmpty() || ticket.isNullOrEmpty()) {
            return
        }
        // Counts each seeding of SDK storage from legacy credentials.
        UBTLogUtil.logMetric("m_tds_blogin_use_legacy_ticket", 1, null)
        // 构造新BSDK的登录态数据
        val logData = LoginData().also {
            it.ticket = ticket
            it.uid = uid
            it.appExtraInfo = mapOf("cuid" to cuid)
            it.accessCode = findLastLoginAccessCode()
        }
        val cookies: ArrayList<Cookie> = arrayListOf()
        // Test and production use different domain lists, and each domain gets three cookies; the
        // two production domains give six cookies.
        val domains = if (Env.isTestEnv()) {
            listOf(".corp-site.example", ".qa-site.example", ".partner-site.example", ".short-site.example")
        } else {
            listOf(".site-one.example", ".site-two.example")
        }
        for (domain in domains) {
            cookies.add(Cookie().apply {
                this.cookieName = "bticket"
                this.value = ticket
                this.domain = domain
            })
            cookies.add(Cookie().apply {
                // This cookie carries the same ticket as the bticket cookie, named tdsmticket or
                // tdsticket according to the last-source flag.
                this.cookieName = if (isLastChannelLoginType()) "tdsmticket" else "tdsticket"
                this.value = ticket
                this.domain = domain
            })
            cookies.add(Cookie().apply {
                this.cookieName = "cticket"
                this.value = appTicket
                this.domain = domain
            })
        }
        logData.cookies = cookies
        LoginUser.getInstance().saveToStorage(logData)
        LoginCookieManager.getInstance().setLoginCookie()
    }

    /**
     * The isLogin return code that makes checkLogin run the legacy logout.
     */
    const val CODE_CHECK_LOGIN_TICKET_INVALID: Int = 10002

    const val CODE_CHECK_LOGIN_TICKET_EMPTY: Int = 10001

    const val KEY_COOKIE_CTICKET: String = "cticket"

    const val KEY_COOKIE_TDSTICKET: String = "tdsticket"

    const val KEY_COOKIE_TDSMTICKET: String = "tdsmticket"

    const val KEY_COOKIE_CUID: String = "cuid"

    const val KEY_COOKIE_BUID: String = "buid"

    const val KEY_COOKIE_BTICKET: String = "bticket"

    /**
     * Global-variable key written by updateUBTConfigurations.
     */
    private const val KEY_UID: String = "UID"
}
