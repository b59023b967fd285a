package com.ctrip.ctbeston.model.login

/**
 * The answer to binding a WeChat open id to the user.
 */
class WeChatBindInfo : BaseResult()
