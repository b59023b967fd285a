package com.ctrip.ctbeston.model.login

/**
 * The extended user info answer: one entry per requested buid.
 */
class UserInfoModel : BaseResult() {
    var userInfoList: ArrayList<User>? = null
}
