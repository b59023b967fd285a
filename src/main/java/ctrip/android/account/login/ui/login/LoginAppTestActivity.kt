/*
 * A manual test screen with three buttons: run a slide check through SlideCheckUseCase, run one
 * through SlideCheckProxyActivity, or open LoginAppActivity. Each slide check runs in a coroutine
 * and shows its result as a toast.
 */
package ctrip.android.account.login.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import ctrip.android.account.login.R
import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.slide.SlideCheckProxyActivity
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.util.enableEdgeToEdge
import ctrip.android.basebusiness.utils.CommonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginAppTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.login_app_activity_login_test)
        enableEdgeToEdge()

        // 获取根视图并设置正确的边距，避免被系统导航栏遮挡
        val rootView = findViewById<android.view.View>(R.id.root_view)
        // Fitting system windows on the root view adds insets after enableEdgeToEdge, so content
        // stays clear of the system bars.
        rootView?.setFitsSystemWindows(true)

        findViewById<View>(R.id.btn_slide_test)?.setOnClickListener {
            val scuc = SlideCheckUseCase(GlobalContext.initConfig.loginAppAccountUISDKConfig)
            // Main.immediate starts the coroutine without an extra dispatch when already on the
            // main thread. Because it runs in lifecycleScope, it is cancelled when the activity is
            // destroyed, so no toast appears afterwards.
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                val slideCheckResult =
                    scuc.slideCheckWithStatus(this@LoginAppTestActivity, "SLIDE_CHECK_APP_ID", "crm_login_app_pic")
                CommonUtil.showToast("slideCheckResult: $slideCheckResult")
            }
        }

        findViewById<View>(R.id.btn_slide_activity_test)?.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                val slideCheckResult = SlideCheckProxyActivity.launchSlideCheck(
                    this@LoginAppTestActivity,
                    "SLIDE_CHECK_APP_ID",
                    "crm_login_app_pic",
                    true
                )
                CommonUtil.showToast("slideCheckResult: $slideCheckResult")
            }
        }

        findViewById<View>(R.id.go_to_login_activity)?.setOnClickListener {
            val intent = Intent(this@LoginAppTestActivity, LoginAppActivity::class.java)
            // The intent carries no LoginParameters, so the defaults apply. Because launch is
            // bypassed, no result callback is registered and the LoginResultEvent goes unobserved
            // here.
            startActivity(intent)
        }
    }
}
