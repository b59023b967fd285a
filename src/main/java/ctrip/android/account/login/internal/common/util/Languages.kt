/*
 * Resolves localized UI strings through GlobalContext.languageDelegate, always under one fixed app
 * id. Each Key entry pairs a lookup key with a Chinese default string. The raw-string get takes an
 * explicit default, empty unless one is given, while the index operator takes a Key and passes its
 * zhDefault. Whether a stored translation or the default comes back is decided by the delegate.
 */
package ctrip.android.account.login.internal.common.util

import ctrip.android.account.login.internal.GlobalContext

object Languages {
    /**
     * Both lookup methods pass this app id to the delegate.
     */
    const val BUILD_IN_SHARK_APP_ID = "YOUR_SHARK_APP_ID"

    /**
     * key is what is sent to the delegate and zhDefault is passed as the default; the constant
     * name only serves to reference the entry in code.
     */
    enum class Key(val key: String, val zhDefault: String) {
        KEY_PASSWORD_TITLE("key.bsdk.login.pwd.title", "账号密码登录"),
        KEY_PASSWORD_LOGIN_TDS_CHANNEL("key.bsdk.login.pwd.TDSchannel", "渠道账号登录"),
        KEY_PRIVACY_AND_AGREEMENT_TITLE("key.bsdk.login.agreements.title", "服务协议与隐私政策"),
        KEY_PRIVACY_AND_AGREEMENT_CONTENT("key.bsdk.login.agreements.content", ""),
        KEY_PRIVACY_AND_AGREEMENT_DIALOG_CONTENT(
            "key.bsdk.login.agreements.dialog.content",
            ""
        ),
        KEY_PRIVACY_AND_AGREEMENT_BUTTON_AGREE("key.bsdk.login.agreements.button.agree", "同意"),
        KEY_PRIVACY_AND_AGREEMENT_BUTTON_DISAGREE(
            "key.bsdk.login.agreements.button.disagree",
            "不同意"
        ),
        KEY_PRIVACY_MOBILE("key.bsdk.login.sim.agreements.yidong", ""),
        KEY_PRIVACY_UNICOM("key.bsdk.login.sim.agreements.liantong", ""),
        KEY_PRIVACY_TELECOM("key.bsdk.login.sim.agreements.dianxin", ""),

        KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER(
            "key.bsdk.login.network.failure.retry",
            "网络错误，请稍后重试"
        ),

        KEY_LOGIN_BUTTON_TITLE("key.bsdk.login.pwd.channel.title", "登录"),
        KEY_LOGIN_SIM_BUTTON_LOGIN("key.baccount.sim.signin.button", "本机号码一键登录"),

        KEY_PLEASE_TYPE_YOUR_LOGIN_NAME("key.bsdk.login.pwd.toast.typeloginname", "请输入账号"),
        KEY_PLEASE_TYPE_YOUR_PASSWORD("key.bsdk.login.pwd.toast.typepassword", "请输入密码"),

        KEY_SMS_LOGIN_TITLE("key.bsdk.login.pwd.mobilelogin", "手机验证码登录"),
        KEY_SIM_LOGIN_SMS_SUB_TITLE("key.bsdk.login.sms.subtitle", "请输入已注册的手机号"),
        KEY_SIM_LOGIN_SMS_CODE_SEND_SUCCESS("key.bsdk.login.sms.code.send_success", "验证码已发送"),

        KEY_SIM_LOGIN_SIM_SUBTITLE("key.baccount.sim.signin.desc", "账号安全，放心登录"),
        KEY_SIM_LOGIN_SIM_ERROR("key.bsdk.sim.error", "当前功能不可用，请使用其他登录方式"),

        KEY_ACCOUNT_PASSWORD_ACCOUNT_INPUT_HINT(
            "key.baccount.account.password.input.tipaccount",
            "请输入用户名/手机号/邮箱"
        ),
        KEY_ACCOUNT_PASSWORD_PASSWORD_INPUT_HINT(
            "key.baccount.account.signin.dec2",
            "请输入密码"
        ),
        KEY_ACCOUNT_PASSWORD_FORGET("key.baccount.account.password.forgot", "忘记密码"),

        KEY_ACCOUNT_SIM_LOGIN_SMS_INPUT_HINT("key.baccount.tel.signin.dec2", "请输入手机号"),
        KEY_ACCOUNT_SIM_LOGIN_SMS_GET_CODE("key.baccount.tel.signin.send.button", "获取验证码"),
        /**
         * The default holds the positional placeholder %1$s, escaped so Kotlin does not read it as
         * a template. Callers must format the result, so a value of 60 fills the slot.
         */
        KEY_ACCOUNT_SIM_LOGIN_SMS_SMS_CODE_COUNTING_DOWN(
            "key.baccount.tel.signin.resend1",
            "%1\$s秒后重新发送"
        ),
        KEY_ACCOUNT_SIM_LOGIN_SMS_REGET_CODE("key.baccount.tel.signin.resend2", "重新发送"),
        KEY_ACCOUNT_SIM_LOGIN_SMS_VERIFY_TITLE(
            "key.baccount.tel.signin.verify.dec1",
            "请输入短信验证码"
        ),
        /**
         * This default also has a %1$s slot that the caller fills with String.format.
         */
        KEY_ACCOUNT_SIM_LOGIN_SMS_VERIFY_SUBTITLE(
            "key.baccount.tel.signin.verify.dec2",
            "验证码已发送至%1\$s"
        ),
        KEY_ACCOUNT_SIM_LOGIN_SMS_INVALID_CODE("key.baccount.server.code.error", "验证码不正确"),
    }

    /**
     * JvmOverloads generates a one-argument overload for Java callers, which falls back to the
     * empty default.
     */
    @JvmOverloads
    fun get(sharkKey: String, default: String = ""): String {
        return GlobalContext.languageDelegate.get(
            appId = BUILD_IN_SHARK_APP_ID, key = sharkKey, default = default
        )
    }

    /**
     * As an operator, this lets callers write Languages[Key.KEY_LOGIN_BUTTON_TITLE].
     */
    operator fun get(
        key: Key
    ): String {
        return GlobalContext.languageDelegate.get(
            appId = BUILD_IN_SHARK_APP_ID,
            key = key.key,
            default = key.zhDefault
        )
    }
}
