package com.ctrip.ctbeston.model.login

/**
 * The answer to the unread-notice query.
 */
class UnreadNoticeModel : BaseResult()
