/*
 * Maps each third-party login type to its lowercase type string.
 */
package ctrip.android.loginbase.util

enum class ThirdPartyTypeEnum(val type: String) {
    WECHAT("wechat"),
    QQ("qq"),
    ALIPAY("alipay"),
    BAIDU("baidu"),
    SINA("sina");

}
