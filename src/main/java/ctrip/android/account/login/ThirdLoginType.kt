/*
 * Enumerates the third-party login kinds; WECHAT is its only constant.
 */
package ctrip.android.account.login

enum class ThirdLoginType {
    WECHAT;
}
