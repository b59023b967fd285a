/*
 * Declares the hooks the login UI calls for SIM phone lookup, slide verification, third-party
 * login and close-on-success behaviour. Every method has a default that does nothing or returns a
 * constant, so an implementer overrides only what it supports, and the Default companion acts as a
 * config with nothing overridden. With the defaults, the given callbacks are never invoked.
 */
package ctrip.android.account.login

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2

interface LoginAppAccountUISDKConfig {

    /**
     * 获取手机号码信息
     */
    fun fetchSimPhoneInfo(callback: OnGetPhoneInfoCallback) {}

    /**
     * 获取token
     */
    fun fetchSimToken(callback: OnGetSimTokenCallback) {}

    interface ResultCallback {
        /**
         * Reports the outcome as a raw code plus extra JSON fields, leaving the caller to
         * interpret them.
         */
        fun onResult(code: Int, token: String?, extensions: JSONObject)
    }

    /**
     * Splits the slide-check outcome into three separate calls.
     */
    interface StateCallback {
        fun onSuccess(token: String?, rid: String?)
        fun onFail(message: String?)
        fun onCancel()
    }

    fun slideCheck(
        hostActivity: Activity?,
        slideAppId: String,
        businessSite: String,
        headers: Map<String, String>?,
        loadingDialog: CtripBaseDialogFragmentV2? = null,
        resultCallback: ResultCallback
    ) {
    }

    /**
     * Differs from the overload above only in its callback type, which decides which overload a
     * call resolves to.
     */
    fun slideCheck(
        hostActivity: Activity?,
        slideAppId: String,
        businessSite: String,
        headers: Map<String, String>?,
        loadingDialog: CtripBaseDialogFragmentV2? = null,
        stateCallback: StateCallback
    ) {
    }

    /**
     * 启动第三方登录
     */
    fun startThirdLogin(type: ThirdLoginType, callback: OnGetThirdLoginResultCallback) {}

    /**
     * 判断微信是否存在
     */
    fun isWechatInstalled(): Boolean = false

    /**
     * 默认返回true
     */
    fun getCloseWhenLoginSuccess(): Boolean = true

    /**
     * 使用全部默认实现的配置
     */
    companion object Default : LoginAppAccountUISDKConfig
}
