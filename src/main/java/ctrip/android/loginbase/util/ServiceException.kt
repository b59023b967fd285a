package ctrip.android.loginbase.util

/**
 * Desc: 异常信息
 */
class ServiceException(message: String, val errorCode: Int) : Throwable(message)
