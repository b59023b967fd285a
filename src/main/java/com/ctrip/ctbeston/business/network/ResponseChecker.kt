package com.ctrip.ctbeston.business.network

open class ResponseChecker {

    /**
     * The match ignores case. Null or an empty Ack gives false.
     */
    fun isSuccess(ack: String?): Boolean {
        return "success".equals(ack, ignoreCase = true)
    }

    /**
     * Only the exact string "1" passes. Null gives false.
     */
    fun isCodeOne(code: String?): Boolean {
        return "1".equals(code, ignoreCase = true)
    }

    interface Callback<T> {
        fun onResult(success: Boolean, data: T?)
    }

    /**
     * Callback as a class, for callers that extend it with object : ResultCallback<T>().
     */
    abstract class ResultCallback<T> : Callback<T>

    companion object
}
