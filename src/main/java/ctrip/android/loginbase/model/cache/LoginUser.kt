/*
 * Keeps the logged-in user in memory and in local storage, as a single shared instance.
 * getUserModel loads the stored record once through LoginStorage and, when the config switch is
 * on, discards it if its expire time has passed. save stores the data, sets the login cookie and
 * posts a login event. clearLocal wipes the cache and cookie and posts a logout event that carries
 * the old ticket.
 */
package ctrip.android.loginbase.model.cache

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.loginbase.init.AccountSDKInit
import ctrip.android.loginbase.model.cookie.LoginCookieManager
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.config.LoginMobileConfig
import org.json.JSONObject

/**
 * 登录用户信息的内存与本地缓存
 */
class LoginUser private constructor() {

    private var mLoginData: LoginData? = null
    /**
     * Set after the first storage read, so storage is not read again even when that read found
     * nothing. It is reset only by clearCache.
     */
    private var isInited: Boolean = false

    companion object {
        const val ACCOUNT_SDK_LOGIN_EVENT = "accountSdkLoginEvent"
        const val ACCOUNT_SDK_LOGOUT_EVENT = "accountSdkLogoutEvent"
        private const val KV_STORAGE_USER_CACHE = "kv_storage_user_cache"

        /**
         * 在内存中暂时缓存的 accessCode
         */
        @JvmField
        var memoryAccessCode: String = ""
        @Volatile
        private var instance: LoginUser? = null

        fun getInstance(): LoginUser {
            // Double-checked locking on the @Volatile field creates at most one instance.
            return instance ?: synchronized(this) {
                instance ?: LoginUser().also { instance = it }
            }
        }

        /**
         * Captures the millisecond digits of strings like /Date(1759244813000+0800)/. The zone
         * suffix must be present but is ignored.
         */
        private val expireDateRegex = Regex("""/Date\((\d+)[+\-]\d{4}\)/""")

        /**
         * 解析后端返回的过期时间字符串为毫秒时间戳。
         * 支持格式：/Date(1759244813000+0800)/
         * 返回 null 表示未匹配到或解析失败。
         */
        internal fun parseExpireTimeMs(expireTime: String?): Long? {
            if (expireTime.isNullOrBlank()) return null
            return try {
                synchronized(expireDateRegex) {
                    val m = expireDateRegex.find(expireTime)
                    // A digit run too long for Long makes toLong throw, and the catch below turns
                    // that into null.
                    m?.groupValues?.get(1)?.toLong()
                }
            } catch (_: Exception) {
                null
            }
        }
    }

    private fun isLoginExpired(expireTime: String?): Boolean {
        // An expire time that cannot be parsed counts as not expired, so the session is kept.
        val ms = parseExpireTimeMs(expireTime) ?: return  false
        // A negative offset is clamped to 0. For example, with ms 1759244813000 and an offset of
        // 60000, the login counts as expired once the current time passes 1759244753000.
        val offset = AccountSDKInit.getAccountInitProvider().expireTimeMillisOffset.coerceAtLeast(0)
        return System.currentTimeMillis() > (ms - offset)
    }

    /**
     * 获取登录用户信息
     *
     * @return 成功时返回用户信息LoginData, 否则返回空
     */
    fun getUserModel(): LoginData? {
        if (mLoginData == null && !isInited) {
            val loginStorage = LoginStorage
            val data = loginStorage.decodeUserModel(
                loginStorage.getDataFromStorage(KV_STORAGE_USER_CACHE)
            )
            // isInited is set before the expiry check. clearExpired then resets it, so the next
            // call re-reads storage, finds "" and gets null.
            isInited = true
            if (LoginMobileConfig.loginDataSetCookieSwitch) {
                if (data != null) {
                    if (isLoginExpired(data.expireTime)) {
                        // 过期，触发清空缓存
                        clearExpired()
                        return null
                    }
                }
            }
            mLoginData = data
        }
        return mLoginData
    }

    /**
     * 获取用户的 ticket
     *
     * @return 账号ticket
     */
    fun getTicket(): String {
        return getUserModel()?.ticket ?: ""
    }

    /**
     * 获取用户的duid
     *
     * @return 账号duid
     */
    fun getDuid(): String {
        return getUserModel()?.duid ?: ""
    }

    /**
     * 获取用户的UDL
     *
     * @return 账号UDL
     */
    fun getUdl(): String {
        return getUserModel()?.udl ?: ""
    }

    /**
     * 是否已登录
     *
     * @return true 代表已登录，false 代表未登录
     */
    fun isLogin(): Boolean {
        // Reads only the in-memory field and never triggers the storage load, so it is false until
        // getUserModel or saveToStorage has filled mLoginData.
        return mLoginData?.run {
            ticket?.isNotEmpty() == true
        } == true
    }

    fun save(loginData: LoginData?) {
        saveToStorage(loginData)
        LoginCookieManager.getInstance().setLoginCookie(loginData)
        postEvent(ACCOUNT_SDK_LOGIN_EVENT, loginData?.ticket)
    }

    fun saveToStorage(data: LoginData?) {
        // Data without a ticket is neither cached nor stored, yet save still passes it to the
        // cookie manager and posts the event.
        if (data == null || data.ticket.isNullOrEmpty()) return
        mLoginData = data
        LoginStorage.run {
            // If encoding fails, "" is stored, which decodes back to null.
            saveDataToStorage(KV_STORAGE_USER_CACHE, encodeUserModel(data) ?: "")
        }
    }

    fun clearLocal() {
        // 清理缓存时，登出成功事件携带的旧 ticket 值
        val tempTicket = getTicket()
        clearCache()
        clearCookie()
        postEvent(ACCOUNT_SDK_LOGOUT_EVENT, tempTicket)
    }

    internal fun clearExpired() {
        clearCache()
        clearCookie()
    }

    fun clearCache() {
        isInited = false
        mLoginData = null
        memoryAccessCode = ""
        // Stores "" so that a later decodeUserModel returns null.
        LoginStorage.saveDataToStorage(KV_STORAGE_USER_CACHE, "")
    }

    fun clearCookie() {
        LoginCookieManager.getInstance().clearCookie()
    }

    fun postEvent(eventName: String?, ticket: String?) {
        JSONObject().apply {
            // With Android's org.json, putting a null ticket leaves "auth" out of the payload.
            put("auth", ticket)
            CtripEventCenter.getInstance().sendMessage(eventName, this)
        }
    }
}
