/*
 * Adds a login and signing check to home screens, which runs after the base onCreate. A failed
 * user-info fetch shows a toast, logs out and closes the screen. A successful fetch reports the
 * party type to the optional listener, and accounts with a positive advisorId may get a blocking
 * signing dialog whose URLs come from getConfigTools. The outcome is stored in default shared
 * preferences under "needSignInfo", which onResume reads to decide whether to run the check again.
 * The check also reruns on each "APPLICATION_BECOME_ACTIVE" broadcast while the receiver is
 * registered.
 */
package com.ctrip.ctbeston.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.CtripTDSManagerModel
import com.ctrip.ctbeston.model.login.UserInfo
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.FoundationContextHolder
import app.login.UserInfoFetcher
import app.media2.LoginSession
import app.media2.UserHeaderUtil
import app.res.StringResources
import analytics.AnalyticsTracker

abstract class BaseHomeActivity : BaseActivity() {
    /**
     * Set in onCreate only after super.onCreate, so they are still null during the base class's
     * initView; every flag write reuses the one editor.
     */
    private var mPreferences: SharedPreferences? = null
    private var mEditor: SharedPreferences.Editor? = null
    
    interface UserInfoListener {
        fun refreshPartyType(isOtherParty: Boolean)
    }
    
    /**
     * Optional; when unset, party type results are dropped.
     */
    private var mListenr: UserInfoListener? = null

    /**
     * Registered in onCreate and unregistered in onDestroy; each matching broadcast reruns the
     * full check, including any dialog it may show.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkLoginStatusByTicket()
        }
    }

    fun setUserInfoListener(listener: UserInfoListener) {
        mListenr = listener
    }

    @Synchronized
    private fun checkLoginStatusByTicket() {
        // Config is loaded before the fetch so the dialog buttons below can build their URLs; if
        // it is null, those buttons pass null to the bus call.
        val ctripTDSManagerModel: CtripTDSManagerModel? = getConfigTools(applicationContext)
        val fetcher =
            UserInfoFetcher()
        fetcher.fetchUserInfo(
            UserHeaderUtil.getUserInfoRequestHeaderMap(this),
            true,
            true,
            true,
            true,
            object : ResponseChecker.ResultCallback<UserInfo>() {
                override fun onResult(isSuccess: Boolean, data: UserInfo?) {
                    if (!isSuccess) {
                        // Uses the first error entry as toast text; no data, no errors or an empty
                        // first entry fall back to the string resource.
                        val error = (data?.responseStatus?.errors?.getOrNull(0) ?: "").toString()
                        if (TextUtils.isEmpty(error)) {
                            CommonUtil.showToast(
                                getString(StringResources.invalidate_login_status)
                            )
                        } else {
                            CommonUtil.showToast(error)
                        }
                        LoginSession.logout(mActivity)
                        finish()
                    } else {
                        // A missing party type counts as "TDS", so only an explicit other value
                        // reports true to the listener.
                        val partyType = data?.user?.partyType ?: "TDS"
                        if ("TDS" == partyType) {
                            if (mListenr != null) {
                                mListenr!!.refreshPartyType(false)
                            }
                        } else {
                            if (mListenr != null) {
                                mListenr!!.refreshPartyType(true)
                            }
                        }
                        // A missing advisorId becomes -1, so only accounts with a positive id are
                        // checked for signing; all others clear the flag.
                        val advisorId = data?.userSignInfo?.advisorId ?: -1
                        if (advisorId > 0) {
                            // The branches are tried in order, and all require effective to be
                            // false; with needSign and overdue both true, the first branch wins. A
                            // null effective matches none and clears the flag. Each dialog branch
                            // stores true first, so onResume repeats the check until a later
                            // result clears it.
                            if (data?.userSignInfo?.effective == false && data?.userSignInfo?.needSign == true) {
                                mEditor?.putBoolean("needSignInfo", true)
                                mEditor?.apply()
                                val dialog =
                                    AlertDialog.Builder(mActivity)
                                dialog.setMessage("您的店铺未签约，请签约完成后再登录")
                                dialog.setCancelable(false)
                                // The sign button only opens the container page and does not
                                // finish the screen; since the dialog cannot be cancelled, leaving
                                // without signing goes through the negative button.
                                dialog.setPositiveButton(
                                    "去签约"
                                ) { _, _ ->
                                    Bus.callData(
                                        mActivity,
                                        "beston/openH5Container",
                                        ctripTDSManagerModel?.signAContract
                                    )
                                }
                                // Cancelling logs out and closes the screen, as a failed fetch
                                // does.
                                dialog.setNegativeButton(
                                    "取消"
                                ) { _, _ ->
                                    LoginSession.logout(mActivity)
                                    finish()
                                }
                                dialog.show()
                            } else if (data?.userSignInfo?.effective == false && data?.userSignInfo?.overdue == true) {
                                mEditor?.putBoolean("needSignInfo", true)
                                mEditor?.apply()
                                val dialog =
                                    AlertDialog.Builder(mActivity)
                                dialog.setMessage("您的签约逾期未完成，请联系运营人员重新发起签约")
                                dialog.setCancelable(false)
                                // The URL is contactPerson with advisorId appended as text, e.g. a
                                // base ending in "id=" and advisorId 42 give "id=42"; a null
                                // contactPerson passes null.
                                dialog.setPositiveButton(
                                    "联系运营人员"
                                ) { _, _ ->
                                    Bus.callData(
                                        mActivity,
                                        "beston/openH5Container",
                                        ctripTDSManagerModel?.contactPerson?.let { it + data?.userSignInfo?.advisorId }
                                    )
                                }
                                dialog.setNegativeButton(
                                    "取消"
                                ) { _, _ ->
                                    LoginSession.logout(mActivity)
                                    finish()
                                }
                                dialog.show()
                            } else if (data?.userSignInfo?.effective == false && data?.userSignInfo?.overdue == false && data?.userSignInfo?.needSign == false) {
                                mEditor?.putBoolean("needSignInfo", true)
                                mEditor?.apply()
                                val dialog =
                                    AlertDialog.Builder(mActivity)
                                dialog.setMessage("您的店铺未签约，请签约完成后再登录")
                                dialog.setCancelable(false)
                                dialog.setPositiveButton(
                                    "去签约"
                                ) { _, _ ->
                                    Bus.callData(
                                        mActivity,
                                        "beston/openH5Container",
                                        ctripTDSManagerModel?.contactDetail?.let { it + data?.userSignInfo?.advisorId }
                                    )
                                }
                                dialog.setNegativeButton(
                                    "取消"
                                ) { _, _ ->
                                    LoginSession.logout(mActivity)
                                    finish()
                                }
                                dialog.show()
                            } else {
                                // Any other sign state clears the flag so onResume stops
                                // rechecking.
                                mEditor?.putBoolean("needSignInfo", false)
                                mEditor?.apply()
                            }
                        } else {
                            mEditor?.putBoolean("needSignInfo", false)
                            mEditor?.apply()
                        }
                    }
                }
            }, applicationContext
        )
    }

    /**
     * Prefers the remote config content for the named category and falls back to the bundled asset
     * masterToolConfig.json when the model is missing or its content is empty; each source is
     * tracked under its own event. The parameter only supplies the asset manager, so any Context
     * works.
     */
    @Synchronized
    fun getConfigTools(activity: Context): CtripTDSManagerModel? {
        var mCtripTDSManagerModels: CtripTDSManagerModel? = null
        val mobileConfigModel =
            CtripMobileConfigManager.getMobileConfigModelByCategory("CtripTDSManager")
        val json: String
        if (mobileConfigModel == null || TextUtils.isEmpty(mobileConfigModel.configContent)) {
            // The asset is opened and read before the try, so a failure here is not caught in this
            // method and reaches the caller. The buffer is sized by available() and filled by a
            // single read.
            val assertIs = activity.assets.open("masterToolConfig.json")
            val buffer = ByteArray(assertIs.available())
            assertIs.read(buffer)
            assertIs.close()
            //转换成json数据处理
            json = String(buffer, Charsets.UTF_8)
            AnalyticsTracker.track(
                "o_tds_CheckUp_getConfigTools_NotHaveModel",
                null
            )
        } else {
            json = mobileConfigModel.configContent
            AnalyticsTracker.track(
                "o_tds_CheckUp_getConfigTools_HaveModel",
                null
            )
        }
        // The JSON parsing, the model conversion and its tracking are inside the try. A failure there is
        // tracked and the method returns null.
        try {
            val jsonObject = JSON.parseObject(json)
            // The text is parsed into a generic object, serialised again and then bound to the
            // model class.
            mCtripTDSManagerModels = JSON.parseObject(jsonObject.toString(), CtripTDSManagerModel::class.java)
            val map = HashMap<String, Any?>()
            map["Android"] = mCtripTDSManagerModels.android
            map["url"] = mCtripTDSManagerModels.url
            map["signAContract"] = mCtripTDSManagerModels.signAContract
            map["contactPerson"] = mCtripTDSManagerModels.contactPerson
            map["contactDetail"] = mCtripTDSManagerModels.contactDetail
            AnalyticsTracker.track(
                "o_tds_CheckUp_getConfigTools_jsonObject",
                map
            )
        } catch (e: Exception) {
            val map = HashMap<String, Any?>()
            map["message"] = e.message ?: ""
            AnalyticsTracker.track(
                "o_tds_CheckUp_getConfigTools_Exception",
                map
            )
        }
        return mCtripTDSManagerModels
    }

    //在这里判断是否需要签约或者运营人员是否逾期
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs the base layout, initView and page tracking before the preferences
        // and receiver below exist.
        super.onCreate(savedInstanceState)

        //在这里判断是否需要签约或者运营人员是否逾期
        mPreferences =
            PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication())
        mEditor = mPreferences?.edit()
        registerReceiver(mReceiver, IntentFilter("APPLICATION_BECOME_ACTIVE"))
        checkLoginStatusByTicket()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered; the exception is printed
        // rather than allowed to end onDestroy.
        try {
            unregisterReceiver(mReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        // Only a dialog branch stores true; null preferences or a false value skip the check.
        // Because onResume follows onCreate, a screen created while the flag is still true fetches
        // twice, once from each.
        val needSign = mPreferences?.getBoolean("needSignInfo", false)
        needSign?.let {
            if (it) {
                checkLoginStatusByTicket()
            }
        }
        super.onResume()
    }
}
