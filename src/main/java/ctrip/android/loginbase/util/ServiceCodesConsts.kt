/*
 * Lists the service paths used by the login calls, each a numeric prefix and a method name joined
 * by a slash.
 */
package ctrip.android.loginbase.util

/**
 * Each constant name ends with the numeric prefix of its path, such as 22160 for the login calls;
 * SEND_CHECK_IS_LOGIN is the one without a suffix.
 */
object ServiceCodesConsts {

    /*登录相关*/

    //校验登录态
    const val SEND_CHECK_IS_LOGIN = "13191/isLogin"

    //一键登录
    const val SEND_MOBILE_ONE_CLICK_LOGIN_22160 = "22160/mobileOneClickLogin"

    //密码登录
    const val SEND_PASSWORD_LOGIN_22160 = "22160/pwdLogin"

    //校验码登录
    const val SEND_VERIFY_CODE_LOGIN_22160 = "22160/verifyCodeLogin"

    //微信第三方登录
    const val SEND_WECHAT_THIRD_PARTY_LOGIN_22160 = "22160/wechatThirdPartLogin"

    //支付宝三方登录
    const val SEND_ALIPAY_THIRD_PARTY_LOGIN_22160 = "22160/alipayThirdPartLogin"

    //百度第三方登录
    const val SEND_BAIDU_THIRD_PARTY_LOGIN_22160 = "22160/baiduThirdPartLogin"

    //微博第三方登录
    const val SEND_WEIBO_THIRD_PARTY_LOGIN_22160 = "22160/weiboThirdPartLogin"

    //QQ第三方登录
    const val SEND_QQ_THIRD_PARTY_LOGIN_22160 = "22160/qqThirdPartLogin"

    //统一登录
    const val SEND_MOBILE_UNION_LOGIN_22160 = "22160/unionlogin"

    //退出登录
    const val SEND_LOGOUT_24862 = "24862/logout"

    //校验ticket
    const val SEND_VALIDATE_TICKET_24862 = "24862/validateTicket"

    //合并账号登录
    const val SEND_MERGE_ACCOUNTS_LOGIN_22160 = "22160/mergeAccountsLogin"

    //发送校验码
    const val SEND_VERIFY_CODE_BY_MOBILE_24863 = "24863/sendVerifyCodeByMobilePhone"

    //修改密码
    const val SEND_MODIFY_PASSWORD_24861 = "24861/modifyPassword"

    //跨平台登录
    const val SEND_MOBILE_CROSS_PLATFORM_LOGIN_22160 = "22160/crossPlatformLogin"
}
