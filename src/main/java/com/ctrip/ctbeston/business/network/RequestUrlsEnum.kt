/*
 * Maps each backend operation to a method path and builds six full URLs per constant when the
 * constant is created: a gateway and a TDS variant for each of FAT, UAT and production. getEnvUrl
 * picks one of them from the current Env and the isTds flag. Any environment that is not FAT, UAT
 * or production falls back to the production URLs. The fatSubEnv suffix is added only to the FAT
 * gateway URL, never to TDS URLs or other environments.
 */
package com.ctrip.ctbeston.business.network

import ctrip.android.basebusiness.env.Env

/**
 * @Info : 请求的接口地址
 */
enum class RequestUrlsEnum(method: String, fatSubEnv: String = "") {
//    requestUrls
    QUERY_TERMINAL("20029/queryTerminalFromEs"),    // 查询终端
    NEW_RECEIVABLES_ACTION("20029/queryRechargePayConfig"),//  查询收款渠道
    NEW_CREATE_RECEIVABLES_ACTION("20029/createRechargeRecord"),//  创建收款单
    NEW_BANK_LIST("20029/queryMerchantBankList"),//  查询代理商银行账号

    USER_LOGIN("13953/userLogin"),// 用户登录
    LOGIN_OUT("13953/logout"),// 用户登出
    GET_CODE("13953/getCAPTCHA"),// 获取图片验证码
    SMS_CODE("13953/sendAccountCAPTCHA"),// 获取短信验证码
    MODIFY_PASSWORD("13953/modifyPasswordV2"),
    GET_USER_INFO("12405/getCurrentUserInfo"),
    QUERY_USER_INFO("12405/queryUserInfoList"),
    GET_ADVISOR_PENDING_CONTRACT("16139/getAdvisorPendingContract"),// 查询当前顾问待提交的地推合同
    RECEIVABLES_ACTION("HandlerAppMerge.ashx"),//   收款
    RECHARGE_ACTION("HandlerCapitalManage.ashx"),//  电子钱包加款
    CASHIER_ACTION("HandlerCash.ashx"),//   电子钱包提现
    /**
     * Its method is empty, so all its URLs are just the base prefixes.
     */
    ENUM_END(""),
    REGISTER_DEVICE_TOKEN("12405/bindDeviceToken"),   // 绑定设备token
    /**
     * The subEnv query string is passed as fatSubEnv, so it is appended only in
     * FAT.
     */
    WECHAT_BIND_ACTION("12405/getWechatBindInfoByOpenId", "?subEnv=fat30"),// 微信绑定
    SEARCH_NOTICE_MINE("16881/searchBulletin", "?subEnv=fat29"),// 查询消息列表
    ;

    private var fat: String = ""
    private var uat: String = ""
    private var prd: String = ""

    //TDS域名
    private var tdsFat: String = ""
    private var tdsUat: String = ""
    private var tdsPrd: String = ""

    /**
     * Example: SEARCH_NOTICE_MINE gets a fat URL ending in 16881/searchBulletin?subEnv=fat29,
     * while its uat and prd URLs end at searchBulletin.
     */
    init {
        fat = "https://gateway.fws.qa.example/restapi/soa2/" + method + fatSubEnv
        uat = "https://gateway.uat.qa.example/restapi/soa2/" + method
        prd = "https://m.travel.example/restapi/soa2/" + method

        // TDS FAT and TDS UAT use the same host, so isTds requests look the same in both
        // environments.
        tdsFat = "http://www.sell-fat.example/Handler/Sell/" + method
        tdsUat = "http://www.sell-fat.example/Handler/Sell/" + method
        tdsPrd = "https://www.sell.example/Handler/Sell/" + method
    }

    /**
     * isTds defaults to false, so a call without the flag gets a gateway URL.
     */
    fun getEnvUrl(isTds: Boolean = false): String {
        if (Env.isFAT()) {
            return if (isTds) tdsFat else fat
        } else if (Env.isUAT()) {
            return if (isTds) tdsUat else uat
        } else if (Env.isProductEnv()) {
            return if (isTds) tdsPrd else prd
        } else {
            return if (isTds) tdsPrd else prd
        }
    }
}
