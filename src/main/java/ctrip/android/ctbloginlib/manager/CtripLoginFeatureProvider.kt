/*
 * Runs the slide check for the login library. Each overload creates a slide API for the given
 * activity, app id and business site, and lets the shared login manager set a device-info
 * configuration on it. It then sends the request and passes the outcome back to the caller. The
 * two overloads differ only in how results reach the caller: one uses a ResultCallback and the
 * other a StateCallback.
 */
package ctrip.android.ctbloginlib.manager

import android.app.Activity
import ctrip.android.account.login.LoginAppAccountUISDKConfig
import ctrip.android.basebusiness.env.Env
import ctrip.android.view.slideviewlib.SlideAPIFactory
import ctrip.android.view.slideviewlib.util.SlideUtil
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2

/**
 * 登录相关功能的具体实现
 */
internal class CtripLoginFeatureProvider : LoginAppAccountUISDKConfig {
    /**
     * Passes the code, message and data from the slide API to resultCallback unchanged. The
     * loading dialog and the test-environment flag go to the slide API as they are.
     */
    override fun slideCheck(
        hostActivity: Activity?,
        slideAppId: String,
        businessSite: String,
        headers: Map<String, String>?,
        loadingDialog: CtripBaseDialogFragmentV2?,
        resultCallback: LoginAppAccountUISDKConfig.ResultCallback
    ) {
        val slideAPI = SlideAPIFactory.createSlideAPI(
            hostActivity,
            slideAppId,
            businessSite
        )
        // Runs before sendRequest, so the slide API has its device-info configuration when the
        // request is sent.
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideAPI)
        slideAPI.sendRequest(
            { callbackCode, callbackMessage, callbackData ->
                resultCallback.onResult(callbackCode, callbackMessage, callbackData)
            }, loadingDialog, Env.isTestEnv()
        )
    }

    /**
     * Overload for callers that need separate cancel, failure and success paths. Each listener
     * method passes its arguments to the matching stateCallback method.
     */
    override fun slideCheck(
        hostActivity: Activity?,
        slideAppId: String,
        businessSite: String,
        headers: Map<String, String>?,
        loadingDialog: CtripBaseDialogFragmentV2?,
        stateCallback: LoginAppAccountUISDKConfig.StateCallback
    ) {
        val slideAPI = SlideAPIFactory.createSlideAPI(
            hostActivity,
            slideAppId,
            businessSite
        )
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideAPI)
        // Env.isTestEnv() is read at the moment of sending, so the flag matches the current
        // environment.
        slideAPI.sendRequest(object : SlideUtil.CheckLoginListener {
            override fun onCancel() {
                stateCallback.onCancel()
            }

            override fun onFail(message: String) {
                stateCallback.onFail(message)
            }

            override fun onSuccess(code: String, data: String) {
                stateCallback.onSuccess(code, data)
            }
        }, loadingDialog, Env.isTestEnv())

    }

}
