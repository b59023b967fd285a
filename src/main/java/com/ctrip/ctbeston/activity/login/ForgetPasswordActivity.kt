/*
 * Runs the forgot-password screen: it collects a mobile number, an SMS code and a new password,
 * and passes requests to a ForgetPasswordPresenter that reports back through this activity's
 * PasswordSmsListener callbacks. initView builds the presenter, fills three input rows and wires
 * the click listeners, so it must run before any tap is handled. A code request sets
 * mClickCountDownTimer so repeat taps are ignored until the request fails or the 60-second
 * countdown ends. Submitting checks the fields and shows a progress dialog tagged
 * "tag_modify_password", which both modify-password callbacks remove before they navigate or show
 * a toast.
 */
package com.ctrip.ctbeston.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.account2.ForgetPasswordPresenter
import app.login.callback.PasswordSmsListener
import app.media2.ActivityDialogs
import app.res.ColorRes2
import app.res.DrawableRes2
import app.res.IdRes2
import app.res.LayoutRes
import app.res.StringResources
import com.ctrip.ctbeston.activity.BaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.foundation.FoundationContextHolder

class ForgetPasswordActivity: BaseActivity(), PasswordSmsListener, View.OnClickListener {
    private var mCountDownTimer: CountDownTimer? = null
    private var mPresenter: ForgetPasswordPresenter? = null

    private var mMobileInputContent: EditText? = null
    private var mSmsInputContent: EditText? = null
    private var mSmsFunctionText: TextView? = null
    private var mPasswordInputContent: EditText? = null
    private var mPasswordFunctionIcon: ImageView? = null

    private var mNewPassword: String? = ""

    /**
     * Guards against duplicate SMS requests. It is set on tap and cleared on a blank mobile, on
     * onSmsCodeFailure, or when the countdown finishes; after a successful request it stays true
     * for the whole countdown.
     */
    private var mClickCountDownTimer = false
    /**
     * False means the password is masked. Each icon tap flips it, and
     * setPasswordFunctionIconVisible picks the drawable and inputType from it.
     */
    private var mPasswordIconVisible = false

    override fun getContentViewResId() = LayoutRes.activity_best_forget_password

    override fun getPageId(): String? = "10650021813"

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = ForgetPasswordPresenter(this)

        // The rows share child ids such as input_title and input_content, so each lookup is scoped
        // to its parent row rather than to the activity.
        val mobileParent = findViewById<View>(IdRes2.mobile_parent)
        mobileParent.findViewById<TextView>(IdRes2.input_title).setText(StringResources.mobile_title)
        mMobileInputContent = mobileParent.findViewById<View>(IdRes2.input_content) as? EditText
        mMobileInputContent?.setHint(StringResources.mobile_hint)

        val smsParent = findViewById<View>(IdRes2.sms_parent)
        smsParent.findViewById<TextView>(IdRes2.input_title).setText(StringResources.sms_title)
        mSmsInputContent = smsParent.findViewById<View>(IdRes2.input_content) as? EditText
        mSmsInputContent?.setHint(StringResources.sms_hint)
        mSmsFunctionText = smsParent.findViewById<View>(IdRes2.function_text) as? TextView
        mSmsFunctionText?.setText(StringResources.mobile_function_text)
        mSmsFunctionText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        mSmsFunctionText?.setTextColor(
            ContextCompat.getColor(this, ColorRes2.color_0c_blue)
        )
        // onClick checks this tag, so the label only requests a code while its tag equals
        // TAG_GET_AUTHENTICATION_CODE.
        mSmsFunctionText?.tag = TAG_GET_AUTHENTICATION_CODE
        mSmsFunctionText?.setOnClickListener(this)

        val passwordParent = findViewById<View>(IdRes2.password_parent)
        passwordParent.findViewById<TextView>(IdRes2.input_title).setText(StringResources.password_title)
        mPasswordInputContent = passwordParent.findViewById<View>(IdRes2.input_content) as? EditText
        mPasswordInputContent?.setHint(StringResources.password_hint)
        // The field starts masked, which matches the initial false value of mPasswordIconVisible.
        mPasswordInputContent?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mPasswordFunctionIcon = passwordParent.findViewById<View>(IdRes2.function_icon) as? ImageView
        mPasswordFunctionIcon?.visibility = View.VISIBLE
        mPasswordFunctionIcon?.tag = TAG_VISIBLE_PASSWORD
        mPasswordFunctionIcon?.setOnClickListener(this)

        findViewById<View>(IdRes2.finish).setOnClickListener(this)

        findViewById<View>(IdRes2.back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks are routed by view id first, then by tag for the two function views. A function
        // view whose tag does not match does nothing.
        when (v?.id) {
            IdRes2.function_text -> when (v?.tag) {
                TAG_GET_AUTHENTICATION_CODE -> getAuthenticationCode()
            }

            IdRes2.function_icon -> when (v?.tag) {
                TAG_VISIBLE_PASSWORD -> setPasswordFunctionIconVisible()
            }

            IdRes2.finish -> doModifyPassword()

            IdRes2.back -> finish()
        }
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from updating views after the activity is destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onSmsCodeSuccess() {
        // Counts down 60000 ms in 1000 ms steps and shows whole seconds, greyed. For example,
        // 59400 ms left displays "59s". onFinish restores the blue label and clears the flag so a
        // new code can be requested.
        mCountDownTimer = object : CountDownTimer(GET_AUTHENTICATION_CODE_TIME, GET_AUTHENTICATION_CODE_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                mSmsFunctionText?.text = "${millisUntilFinished / 1000}s"
                mSmsFunctionText?.setTextColor(ContextCompat.getColor(
                    FoundationContextHolder.context, ColorRes2.color_cc
                ))
            }

            override fun onFinish() {
                mSmsFunctionText?.setText(StringResources.mobile_function_text)
                mSmsFunctionText?.setTextColor(ContextCompat.getColor(
                    FoundationContextHolder.context, ColorRes2.color_0c_blue
                ))
                mClickCountDownTimer = false
            }
        }
        mCountDownTimer?.start()
    }

    override fun onSmsCodeFailure(message: String?) {
        // Clearing the flag lets the user retry at once. A null or blank message falls back to the
        // default failure text.
        mClickCountDownTimer = false
        CommonUtil.showToast(if (message.isNullOrBlank())
            getString(StringResources.get_sms_code_failure_default_message)
        else
            message
        )
    }

    override fun onModifyPasswordSuccess() {
        // The dialog is removed before LoginActivity starts. This activity is not finished here.
        ActivityDialogs.removeFragment(this, "tag_modify_password")
        startActivity(Intent(this, LoginActivity::class.java))
    }

    override fun onModifyPasswordFailure(message: String?) {
        ActivityDialogs.removeFragment(this, "tag_modify_password")
        CommonUtil.showToast(if (message.isNullOrBlank())
            getString(StringResources.modify_password_failure_default_message)
        else
            message
        )
    }

    /**
     * Checks mobile, then SMS code, then password. The first failing field toasts its own hint and
     * stops the submit. The password must be non-blank and 6 to 16 characters inclusive: a
     * 5-character value is rejected and a 16-character one passes.
     */
    private fun doModifyPassword() {
        val mobile = mMobileInputContent?.text?.toString() ?: ""
        val sms = mSmsInputContent?.text?.toString() ?: ""
        val password = mPasswordInputContent?.text?.toString() ?: ""
        if (mobile.isBlank()) {
            CommonUtil.showToast(getString(StringResources.mobile_hint))
            return
        }

        if (sms.isBlank()) {
            CommonUtil.showToast(getString(StringResources.sms_hint))
            return
        }

        if (password.isBlank() || password.length < 6 || password.length > 16) {
            CommonUtil.showToast(getString(StringResources.password_hint))
            return
        }

        // This tag must match the one removed in onModifyPasswordSuccess and
        // onModifyPasswordFailure.
        ActivityDialogs.showProgressDialog(this,getString(StringResources.modify_password_in), "tag_modify_password")
        // The presenter takes its arguments in the order mobile, password, SMS code.
        mPresenter?.resetPassword(mobile, password, sms)
    }

    private fun getAuthenticationCode() {
        if (mClickCountDownTimer) {
            return
        }

        // The flag is set before validation, so a fast second tap returns early. It is cleared
        // again only on a blank mobile or later by the presenter's callbacks.
        mClickCountDownTimer = true
        val mobile = mMobileInputContent?.text?.toString() ?: ""
        if (mobile.isBlank()) {
            CommonUtil.showToast(getString(StringResources.mobile_hint))
            mClickCountDownTimer = false
            return
        }

        mPresenter?.requestSmsCode(mobile)
    }

    private fun setPasswordFunctionIconVisible() {
        mPasswordIconVisible = !mPasswordIconVisible
        mPasswordFunctionIcon?.setImageDrawable(if (mPasswordIconVisible)
            ContextCompat.getDrawable(FoundationContextHolder.context,
                DrawableRes2.beston_password_visible
            ) else
            ContextCompat.getDrawable(FoundationContextHolder.context,
                DrawableRes2.beston_pasword_invisible
            )
        )

        // Switching between the visible and masked password variations shows or hides the typed
        // characters.
        mPasswordInputContent?.inputType = if (mPasswordIconVisible)
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        else
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mNewPassword = mPasswordInputContent?.text?.toString()
        // After the inputType change, the cursor is moved back to the end of the text. A null text
        // gives position 0.
        mPasswordInputContent?.setSelection(mNewPassword?.length ?: 0)
    }

    companion object {
        /**
         * These tags are compared in onClick to tell the two function views' actions apart.
         */
        const val TAG_GET_AUTHENTICATION_CODE: Int = 1
        const val TAG_VISIBLE_PASSWORD: Int = 2

        /**
         * 60 * 1000 = 60000 ms of countdown, ticking every 1000 ms.
         */
        const val GET_AUTHENTICATION_CODE_TIME = 60 * 1000L
        const val GET_AUTHENTICATION_CODE_INTERVAL = 1 * 1000L
    }
}
