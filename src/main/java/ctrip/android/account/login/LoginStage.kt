/*
 * Lists the steps a login can pass through, such as auth, captchas, SMS, binding, merging and
 * password changes. Each constant carries the string that code outside the enum reads through
 * value.
 */
package ctrip.android.account.login

enum class LoginStage(val value: String) {
    none("none"),
    auth("auth"),
    login("login"),
    /**
     * Each captcha round has three entries: the step itself and its _show and _hide variants.
     */
    captcha1_v4("captcha1_v4"),
    captcha1_v4_show("captcha1_v4_show"),
    captcha1_v4_hide("captcha1_v4_hide"),
    captcha2_v4("captcha2_v4"),
    captcha2_v4_show("captcha2_v4_show"),
    captcha2_v4_hide("captcha2_v4_hide"),
    login_send_message("login_send_message"),
    verify("verify"),

    /** 发送短信验证码 */
    send_sms("send_sms"),

    /** 检查短信验证码 */
    check_sms("check_sms"),

    /** 重置登录 */
    reset_login("reset_login"),

    /** 三方账号绑定手机号 */
    bind_third_with_sim("bind_third_with_sim"),
    /**
     * The _prestore entries are separate from the plain SIM-binding stage, with their own strings.
     */
    bind_third_with_sim_prestore("bind_third_with_sim_prestore"),
    bind_third_with_sms("bind_third_with_sms"),

    /** sim绑定手机号 */
    bind_phone_with_sim("bind_phone_with_sim"),
    bind_phone_with_sim_prestore("bind_phone_with_sim_prestore"),
    bind_phone_with_sms("bind_phone_with_sms"),

    /** 三方-手机号 合并 */
    merge_third_with_sim("merge_third_with_sim"),
    merge_third_with_sms("merge_third_with_sms"),

    /** 手机号-手机号 合并 */
    merge_phone_with_sim("merge_phone_with_sim"),
    merge_phone_with_sms("merge_phone_with_sms"),
    /**
     * merge_skip has no _sim or _sms variant, unlike the other merge stages.
     */
    merge_skip("merge_skip"),

    /**
     * The value here starts with "login_" while the name does not, so force_change_pwd reads as
     * "login_force_change_pwd", and change_pwd likewise.
     */
    force_change_pwd("login_force_change_pwd"),
    change_pwd("login_change_pwd"),
    verify_force_change_pwd("verify_force_change_pwd"),
    verify_change_pwd("verify_change_pwd"),
}
