/*
 * Lists the login methods as enum constants, each carrying the string that code outside the enum
 * reads through value.
 */
package ctrip.android.account.login

/**
 * The value does not always match the constant name. For example, simOneTapLoginPreStore maps to
 * "simOneTapLogin_prestore" and wechatThirdLogin to "weChatThirdLogin", so name and value cannot
 * be used interchangeably.
 */
enum class LoginScene(val value: String) {
    none("none"),
    mobileOneTapLogin("mobileOneTapLogin"),
    simOneTapLogin("simOneTapLogin"),
    simOneTapLoginPreStore("simOneTapLogin_prestore"),
    mobileDynamicLogin("mobileDynamicLogin"),
    mobileSmsLogin("mobileSmsLogin"),
    mobileDynamicLoginSendMessageCode("mobileDynamicLogin_sendMessageCode"),
    accountPasswordLogin("accountPasswordLogin"),
    /**
     * This is a separate constant from accountPasswordLogin, with its own distinct string.
     */
    accountPwdLogin("accountPwdLogin"),
    overseaLogin("overseaLogin"),
    overseaPwdLogin("overseaPwdLogin"),
    doubleAuthenticationLogin("doubleAuthenticationLogin"),
    wechatThirdLogin("weChatThirdLogin"),
    thirdLogin("thirdLogin"),
    thirdPartyWechat("thirdparty_wechat"),
    thirdPartyQQ("thirdparty_qq"),
    thirdPartyAlipay("thirdparty_alipay"),
    thirdPartySina("thirdparty_sina"),
    thirdPartyBaidu("thirdparty_baidu"),
    thirdPartyMeizu("thirdparty_meizu"),
    orderSearchLogin("orderSearchLogin"),
    accountQuickLogin("accountQuickLogin"),
    scanCodeLogin("scanCodeLogin"),
}
