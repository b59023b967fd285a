/*
 * Runs the app's startup sequence. On first launch a privacy dialog must be accepted, which stores
 * a flag, initializes the app base and moves on to permissions; declining ends the process.
 * Permission requests are throttled by a stored timestamp, and whether a request is made or
 * skipped, control reaches a notification check. That check may detour through system settings and
 * resumes in onActivityResult. Every path then ends in jumpMain, whose upgrade-check callback
 * opens the main screen if a session exists, or the login flow after a delay.
 */
package com.ctrip.ctbeston.activity.login

import android.app.AlertDialog
import android.common.lib.permission.SharedPreferencesUtils
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import res.LayoutRes
import app.privacy2.PrivacyDialog
import app.upgrade.AppUpgradeHelper
import com.ctrip.ctbeston.activity.BaseActivity
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel
import ctrip.android.ctbloginlib.manager.CtripBLoginManager
import ctrip.common.MainApplication
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.sp.SharedPreferenceUtil
import ctrip.foundation.util.LogUtil
import kotlin.system.exitProcess

/**
 * 启动页：隐私弹窗、权限申请、通知权限检查，然后进入登录或主页面
 */
class SplashActivity : BaseActivity() {
    /**
     * Mirrors the persisted "boot_permission_dialog_show" flag; true once the privacy dialog has
     * been accepted.
     */
    private var mPermissionDialogShow = false
    val SPLASH_LOGIN_NOTIFICATION_PERMISSION = 0x6001

    /**
     * Request code matched in onRequestPermissionsResult to continue the startup flow.
     */
    private val _permissionRequestCode = 11
    private val _requestPermissions = ArrayList<String>()
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms (two days), which still fits in an Int.
     */
    private val timeLimit = 2 * 24 * 60 * 60 * 1000

    override fun getContentViewResId(): Int {
        return LayoutRes.activity_best_splash
    }

    override fun getPageId(): String? {
        return ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The default of false makes a first launch show the privacy dialog; any later launch
        // skips straight to permissions.
        mPermissionDialogShow = SharedPreferencesUtils.get(this, "boot_permission_dialog_show", false) as Boolean
        if (mPermissionDialogShow) {
            getPermissions()
        } else {
            val dialog = PrivacyDialog(this)
            dialog.setPositiveEvent {
                // The flag is persisted before initialization, so the dialog is not shown again on
                // the next launch.
                SharedPreferencesUtils.put(this, "boot_permission_dialog_show", true)
                mPermissionDialogShow = true
                dialog.dismiss()
                // app初始化
                MainApplication.getInstance().initBase()
                getPermissions()
            }
            dialog.setNegativeEvent {
                // Declining exits with status 0, so no initialization, permission or login step
                // runs.
                exitProcess(0)
            }
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored, so the flow continues whether or not notifications were
        // actually enabled in settings.
        if (requestCode == SPLASH_LOGIN_NOTIFICATION_PERMISSION) {
            jumpMain()
        }
    }

    private fun addPermission(permissionsList: MutableList<String>, permission: String) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            permissionsList.add(permission)
        }
    }

    private fun getNotAuthorizationList(): ArrayList<String> {
        var permissions: ArrayList<String> = ArrayList()
        // Keeps only permissions not yet granted, so already-granted ones are never re-requested.
        for (permission in _requestPermissions) {
            addPermission(permissions, permission)
        }
        return permissions
    }

    private fun getPermissions() {
        val notAuthorizationList = getNotAuthorizationList()
        // A missing timestamp reads as 0, so the elapsed time is huge and the first request is
        // always allowed.
        val writePTime = SharedPreferenceUtil.getLong("writePTime", 0)
        var needAuthorization =
            System.currentTimeMillis() - writePTime < timeLimit  // 距上次申请未超过限定时间,则本次不再申请
        if (notAuthorizationList.isNotEmpty() && !needAuthorization) {// 权限列表不为空并且允许申请时间间隔大于限定时间,才去弹出申请
            val permissions = notAuthorizationList.toTypedArray()
            requestPermissions(permissions, _permissionRequestCode)
            // The request time is stored, so for example a request at time T blocks new requests
            // until T + 172,800,000 ms.
            SharedPreferenceUtil.putLong("writePTime", System.currentTimeMillis())
        } else {
            intentActivity()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Continues regardless of grantResults; denied permissions do not stop startup.
        if (requestCode == _permissionRequestCode) {
            intentActivity()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun checkNotification() {
        var notification = NotificationManagerCompat.from(this)
        val isOpened =
            notification.areNotificationsEnabled()//调用此方法查看通知权限是否打开，手机关于通知权限的入口各版本差异非常大，所以这里需要引导用户自行前往手机系统的设置页面打开相应的选项
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            FoundationContextHolder.getApplication()
        )
        val editor = defaultSharedPreferences.edit()
        // Both buttons lead onward: "取消" goes straight to jumpMain, and "去设置" reaches it via
        // onActivityResult after returning from settings.
        if (!isOpened) {
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请在“通知”中打开通知权限，以保证能够收到消息推送")
                .setNegativeButton(
                    "取消"
                ) { dialog, which ->
                    dialog.cancel()
                    jumpMain()
                }.setPositiveButton(
                    "去设置"
                ) { dialog, which ->
                    dialog.cancel()
                    val intent = Intent()
                    // Both branches use the same action; only the extras differ, with the package
                    // name under Settings.EXTRA_APP_PACKAGE on API 26+ and "app_package" plus
                    // "app_uid" below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    } else {
                        //这种方案适用于 API 26 以下的版本
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                    }
                    // The request code must equal SPLASH_LOGIN_NOTIFICATION_PERMISSION so that
                    // onActivityResult resumes with jumpMain.
                    startActivityForResult(intent, SPLASH_LOGIN_NOTIFICATION_PERMISSION)

                }.create().show()
        } else {
            jumpMain()
        }
    }

    private fun intentActivity() {
        checkNotification()
    }

    /***
     * 检查登录状态
     */
    private fun goToMain() {
        // The session is refreshed first so that isUserLogin reflects the current state.
        CtripBLoginManager.getInstance().checkSession()
        if (CtripBLoginManager.getInstance().isUserLogin) {
            // 跳转到主页面
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing keeps back navigation from returning to the splash; the login branch does
            // not finish here.
            finish()
        } else {
            // The no-argument Handler binds to the current thread's looper and runs the login step
            // 1500 ms later.
            Handler().postDelayed({ intentToNextActivity(LoginActivity::class.java) }, 1500)
        }
    }

    private fun <T> intentToNextActivity(cls: Class<T>) {
        val bLoginRequsetModel: CtripBLoginRequsetModel =
            CtripBLoginRequsetModel.LoginModelBuilder("3")
                .setNeedCtripTicket(true) //设置是否拉取携程实名用户ctripTicket
                .setShowSourceAccount(
                    true,
                    "4",
                    CtripBLoginManager.getInstance().getLastNeedSourceAccount()
                )
                .setShowLoading(true) //true 显示自有登录loading
                .creat()

        // Hands the built request, with this activity, to the login manager, which takes over the
        // login UI.
        CtripBLoginManager.getInstance().goBLogin(bLoginRequsetModel, this)
    }

    private fun jumpMain() {
        // The callback always proceeds to goToMain; type and message are only logged.
        AppUpgradeHelper.getInstance().checkForUpgrade(this, { type, message ->
            LogUtil.d("SplashActivity", "checkUpdateApp type:$type, message:$message")
            goToMain()
        }, "SplashActivity")
    }

}
