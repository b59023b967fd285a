/*
 * Drives the sign-in screen: it collects account, password and captcha, hands them to
 * LoginPresenter, and reacts through the LoginCodeCallback methods it implements. When a saved
 * user with an account is found in CTStorage, a switch-account panel with that user is shown
 * instead of the account field, and login uses the saved account. The presenter's captcha and
 * login results return through the callbacks, which close the matching progress dialog, show a
 * toast on failure, or open MainActivity on success. mHasLoginEver and mRefreshCode carry state
 * between clicks and those callbacks.
 */
package com.ctrip.ctbeston.activity.login

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.account2.LoginPresenter
import analytics.AnalyticsTracker
import app.login.callback.LoginCodeCallback
import app.media2.ActivityDialogs
import app.media2.LoginSession
import util.isDebuggable
import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources
import json.JsonUtil
import com.ctrip.ctbeston.activity.BaseActivity
import com.ctrip.ctbeston.model.login.UserInfo
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.foundation.FoundationContextHolder

class LoginActivity : BaseActivity(), LoginCodeCallback, View.OnClickListener {

    /**
     * Tags name the two progress dialogs so the callbacks can remove exactly the one that was
     * shown.
     */
    companion object {
        private const val TAG_GET_QRCODE = "tag_get_qrcode"
        private const val TAG_LOGIN = "tag_login"
    }

    /**
     * True while the saved-user panel is active; doLogin then takes the account from mUserInfo and
     * ignores mLoginInput.
     */
    private var mHasLoginEver = false
    private var mLoginParent: View? = null
    private var mSwitchAccountParent: View? = null
    private var mLoginButton: View? = null
    private var mLoginInput: EditText? = null
    private var mPasswordInput: EditText? = null
    private var mPasswordVisible: ImageView? = null
    private var mCodeInputContent: EditText? = null
    private var mCodeImage: ImageView? = null
    private var mAvatar: ImageView? = null
    private var mAccount: TextView? = null
    /**
     * Set only when the refresh icon starts a captcha request with a dialog; captcha requests from
     * onResume and onLoginFailure show none, so the callbacks only dismiss TAG_GET_QRCODE when
     * this is true.
     */
    private var mRefreshCode = false
    private var mUserInfo: UserInfo? = null
    private var mPasswordIconVisible: Boolean = false
    private var mBack: View? = null
    private var mPresenter: LoginPresenter? = null

    override fun getContentViewResId() = LayoutRes.activity_best_login

    override fun getPageId() = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Created first because every click and onResume path calls into it through mPresenter.
        mPresenter = LoginPresenter(this)
        mLoginParent = findViewById(IdRes2.login_parent)
        mSwitchAccountParent = findViewById(IdRes2.switch_account_parent)

        findViewById<View>(IdRes2.login_input_item).apply {
            // Inside apply the receiver is the container view, so input_content and input_title
            // resolve within login_input_item; the same ids are looked up again under code_parent
            // for the captcha row.
            mLoginInput = findViewById<View>(IdRes2.input_content) as? EditText
            (findViewById<View>(IdRes2.input_title) as TextView).apply {
                setText(StringResources.login_account)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
            mLoginInput?.setHint(StringResources.login_account_hint)
        }

        mAvatar = mSwitchAccountParent?.findViewById<ImageView>(IdRes2.avatar)
        mAccount = mSwitchAccountParent?.findViewById<TextView>(IdRes2.account)
        val switchAccount = mSwitchAccountParent?.findViewById<View>(IdRes2.switch_account)
        switchAccount?.setOnClickListener(this)
        // this@LoginActivity is needed because plain this inside apply is the found View.
        findViewById<View>(IdRes2.forget_password).apply { setOnClickListener(this@LoginActivity) }

        mPasswordInput = findViewById<View>(IdRes2.input_password) as? EditText
        // Starts masked; setPasswordIconVisible toggles between this and the visible variant.
        mPasswordInput?.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        mPasswordVisible = findViewById<View>(IdRes2.password_visible) as? ImageView
        mPasswordVisible?.setOnClickListener(this)

        findViewById<View>(IdRes2.code_parent).apply {
            (findViewById<View>(IdRes2.input_title) as TextView).apply {
                setText(StringResources.code_title)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
            mCodeInputContent = findViewById<View>(IdRes2.input_content) as? EditText
            mCodeInputContent?.setHint(StringResources.code_hint)
            mCodeInputContent?.maxLines = 1
            (findViewById<View>(IdRes2.function_icon) as ImageView).apply {
                setImageResource(DrawableRes2.beston_refresh)
                setOnClickListener(this@LoginActivity)
                visibility = View.VISIBLE
            }

            mCodeImage = findViewById<View>(IdRes2.image_code) as ImageView
            mCodeImage?.visibility = View.VISIBLE
        }

        mLoginButton = findViewById(IdRes2.login)
        mLoginButton?.setOnClickListener(this)

        // Must run before the check below, which reads mUserInfo; a missing or unparsable entry
        // leaves the account blank and the normal login form shown.
        getUserInfo()
        if (!mUserInfo?.user?.account.isNullOrBlank()) {
            mHasLoginEver = true
            // Called only when a saved account exists, before the switch-account panel is shown.
            LoginSession.clearLocalSession()
            setLoginOrSwitchAccountStatus()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes2.back -> {
                // With the saved-user panel showing, back returns to the empty login form and
                // clears the stored user info instead of closing the screen.
                if (mHasLoginEver) {
                    mHasLoginEver = false
                    mLoginInput?.requestFocus()
                    setLoginOrSwitchAccountStatus(false)
                    CTStorage.getInstance().set("tds_storage_cache", "tds_user_info", "", -1L)
                } else {
                    finish()
                }
            }
            IdRes2.switch_account -> {
                mHasLoginEver = false
                setLoginOrSwitchAccountStatus(false)
                // Same reset as the back path, but the storage write is asynchronous here.
                CTStorage.getInstance().setAsync("tds_storage_cache", "tds_user_info", "", -1L)
            }
            IdRes2.forget_password -> {
                startActivity(Intent(this, ForgetPasswordActivity::class.java))
            }

            IdRes2.password_visible -> {
                setPasswordIconVisible()
            }
            IdRes2.function_icon -> {
                mRefreshCode = true
                ActivityDialogs.showProgressDialog(
                    this,
                    getString(StringResources.get_code_loading),
                    TAG_GET_QRCODE
                )
                mPresenter?.requestCaptcha()
            }
            IdRes2.login -> {
                doLogin()
            }
        }
    }

    override fun onGetCodeFailure(message: String?) {
        if (mRefreshCode) {
            ActivityDialogs.removeFragment(this, TAG_GET_QRCODE)
        }
        mRefreshCode = false
        // A null or blank server message falls back to a default string, so the toast is never
        // empty.
        val toastMessage = if (message.isNullOrBlank()) {
            getString(StringResources.get_code_failure_default_message)
        } else {
            message
        }
        CommonUtil.showToast(toastMessage)
    }

    override fun onGetCodeSuccess(codeBitmap: Bitmap?) {
        if (mRefreshCode) {
            ActivityDialogs.removeFragment(this, TAG_GET_QRCODE)
        }
        mRefreshCode = false
        mCodeImage?.setImageBitmap(codeBitmap)
    }

    override fun onLoginFailure(message: String?) {
        mLoginButton?.isEnabled = true
        ActivityDialogs.removeFragment(this, TAG_LOGIN)
        // A failed attempt fetches a new captcha, so the user must enter the new code before
        // retrying.
        mPresenter?.requestCaptcha()
        val toastMessage = if (message.isNullOrBlank()) {
            getString(StringResources.login_failure_default_message)
        } else {
            message
        }
        CommonUtil.showToast(toastMessage)
    }

    override fun onLoginSuccess() {
        // Re-enables the button that doLogin disabled, then replaces this screen with
        // MainActivity.
        mLoginButton?.isEnabled = true
        ActivityDialogs.removeFragment(this, TAG_LOGIN)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Checks run in order account, password, captcha, and each failure shows a toast and returns
     * before anything is sent; only when all pass is the button disabled and the login dialog
     * shown.
     */
    private fun doLogin() {
        val password = mPasswordInput?.text?.toString() ?: ""
        val code = mCodeInputContent?.text?.toString() ?: ""
        val account = if (!mHasLoginEver) {
            val content = mLoginInput?.text?.toString()
            if (content.isNullOrBlank()) {
                // Debuggable non-production builds fall back to a test account
                if (isDebuggable(this) && !Env.isProductEnv()) {
                    "testuser0001"
                } else {
                    CommonUtil.showToast(getString(StringResources.login_account_hint))
                    return
                }
            } else {
                content
            }
        } else {
            // A saved user without an account sends an empty string, since no blank check is
            // applied on this path.
            mUserInfo?.user?.account ?: ""
        }

        val pass = if (password.isBlank()) {
            if (isDebuggable(this) && !Env.isProductEnv()) {
                "PLACEHOLDER_PASSWORD"
            } else {
                CommonUtil.showToast(getString(StringResources.login_password_hint))
                return
            }
        } else {
            password
        }

        // Unlike account and password, the captcha has no debug fallback; a blank code always
        // stops the login.
        if (code.isBlank()) {
            CommonUtil.showToast(getString(StringResources.code_hint))
            return
        }

        mLoginButton?.isEnabled = false
        ActivityDialogs.showProgressDialog(this, getString(StringResources.login_in), TAG_LOGIN)
        mPresenter?.login(account, pass, code)
    }

    private fun getUserInfo() {
        // Reads the cached JSON with an empty default; mUserInfo may end up null, which every
        // reader handles with safe calls.
        val userInfo = CTStorage.getInstance()
            .get("tds_storage_cache", "tds_user_info", "")
        mUserInfo = JsonUtil.fromJson<UserInfo>(userInfo, UserInfo::class.java)
    }

    /**
     * The default true shows the saved-user panel; false restores the login form.
     */
    private fun setLoginOrSwitchAccountStatus(isLogin: Boolean = true) {
        if (isLogin) {
            mLoginParent?.visibility = View.GONE
            mSwitchAccountParent?.visibility = View.VISIBLE
            // mBack is assigned and given its listener only here, so the false branch can hide it
            // only after this branch has run once.
            mBack = findViewById(IdRes2.back)
            mBack?.visibility = View.VISIBLE
            mBack?.setOnClickListener(this)

            (findViewById<View>(IdRes2.account) as TextView).apply {
                val name = mUserInfo?.user?.name ?: ""
                val account = mUserInfo?.user?.account ?: ""
                // Example: name "Li" and account "a01" give "Li(a01)"; name blank and account
                // "a01" give "a01"; both blank give an empty label.
                val accountText = when {
                    name.isBlank() && !account.isBlank() -> {
                        account
                    }
                    !name.isBlank() && account.isBlank() -> {
                        name
                    }
                    !name.isBlank() && !account.isBlank() -> {
                        "$name($account)"
                    }
                    else -> ""
                }
                this.setText(accountText)
            }

            AnalyticsTracker.trackPageView("10650021851")
        } else {
            mBack?.visibility = View.GONE
            mLoginParent?.visibility = View.VISIBLE
            mSwitchAccountParent?.visibility = View.GONE
            AnalyticsTracker.trackPageView("10650021251")
        }
    }

    private fun setPasswordIconVisible() {
        // Flips the flag first, so the icon and the input type both reflect the new state.
        mPasswordIconVisible = !mPasswordIconVisible
        mPasswordVisible?.setImageDrawable(
            if (mPasswordIconVisible) {
                ContextCompat.getDrawable(
                    FoundationContextHolder.context,
                    DrawableRes2.beston_password_visible
                )
            } else {
                ContextCompat.getDrawable(
                    FoundationContextHolder.context,
                    DrawableRes2.beston_pasword_invisible
                )
            }
        )

        mPasswordInput?.inputType = if (mPasswordIconVisible) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Changing inputType can move the cursor, so it is placed back at the end of the current
        // text.
        mPasswordInput?.setSelection(mPasswordInput?.text?.toString()?.length ?: 0)
    }

    override fun onResume() {
        super.onResume()
        // A fresh captcha is requested on every resume, including the first one after initView, so
        // the image never stays on a stale code.
        mPresenter?.requestCaptcha()
    }
}
