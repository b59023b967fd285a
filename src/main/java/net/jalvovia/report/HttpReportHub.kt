/*
 * Builds request and response records from raw HTTP details and hands them to two optional sinks:
 * an in-app console when it is enabled, and a reporter plugin when one resolves. Fields are filled
 * only when at least one sink exists, and each call looks the reporter up again. A flag in extInfo
 * can keep a response from the reporter, but the console still receives it. The immediate request
 * path skips the console and returns early when no reporter resolves.
 */
package net.jalvovia.report

import com.alibaba.fastjson.JSON
import console.ConsoleHub
import ctrip.flipper.business.FlipperBusinessUtil
import ctrip.flipper.business.IHttpInfoReporter
import ctrip.flipper.format.CTNetworkReporter

/**
 *
 * 本地网络请求拦截，以及网络数据上报兼容
 */
object HttpReportHub {

    /**
     * Converts the map, in its iteration order, into Header objects; null or empty input yields an
     * empty list.
     */
    private fun toHeaderList(headers: Map<String, String>?): List<CTNetworkReporter.Header> {
        if (headers == null || headers.isEmpty()) {
            return emptyList()
        }
        return mutableListOf<CTNetworkReporter.Header>().apply {
            for ((k, v) in headers) {
                add(CTNetworkReporter.Header(k, v))
            }
        }
    }

    @JvmStatic
    fun isReportSuppressed(extInfo: Map<String, Any>?): Boolean {
        return try {
            "1" == extInfo?.get("htl_not_report_service_info")
        } catch (e: Exception) {
            println(e)
            false
        }
    }

    @JvmStatic
    fun reportRequest(
        requestId: String?, type: String?, serverCode: String?,
        timeStamp: Long?, headers: Map<String, String>?,
        method: String?, uri: String?, body: ByteArray?
    ) {
        val isAppConsoleEnable = FlipperBusinessUtil.isAppConsoleEnable()
        val requestInfo = CTNetworkReporter.RequestInfo()
        // Fields are copied only when some sink will read the record; a null timeStamp becomes 0.
        if (isAppConsoleEnable || FlipperBusinessUtil.initHttpInfoReporter() != null) {
            requestInfo.requestId = requestId
            requestInfo.type = type
            requestInfo.serverCode = serverCode
            requestInfo.timeStamp = timeStamp ?: 0
            requestInfo.headers = toHeaderList(headers)
            requestInfo.method = method
            requestInfo.uri = uri
            requestInfo.body = body

            if (isAppConsoleEnable) {
                ConsoleHub.getInstance().addRequestInfo(requestInfo)
            }
        }

        // The reporter is looked up a second time here rather than reusing the result of the check
        // above.
        FlipperBusinessUtil.initHttpInfoReporter()?.run {
            reportHttpRequest(requestInfo)
        }
    }

    @JvmStatic
    fun reportRequestImmediately(
        requestId: String?,
        type: String?,
        serverCode: String?,
        timeStamp: Long?,
        headers: Map<String, String>?,
        method: String?,
        uri: String?,
        body: ByteArray?
    ) {
        val requestInfo = CTNetworkReporter.RequestInfo()
        // Nothing is built or sent when no reporter resolves, and unlike reportRequest, this
        // record never reaches the console.
        val httpInfoReporter = FlipperBusinessUtil.initHttpInfoReporter() ?: return
        requestInfo.requestId = requestId
        requestInfo.type = type
        requestInfo.serverCode = serverCode
        requestInfo.timeStamp = timeStamp ?: 0
        requestInfo.headers = toHeaderList(headers)
        requestInfo.method = method
        requestInfo.uri = uri
        requestInfo.body = body
        httpInfoReporter.reportHttpRequestImmediately(requestInfo)
    }

    @JvmStatic
    fun reportResponse(
        requestId: String?, type: String?, serverCode: String?,
        timeStamp: Long?, statusCode: Int?, extInfo: Map<String, Any>?,
        headers: Map<String, String>?, gatewayTime: String?, body: ByteArray?
    ) {
        val responseInfo = CTNetworkReporter.ResponseInfo()
        val isAppConsoleEnable = FlipperBusinessUtil.isAppConsoleEnable()
        if (isAppConsoleEnable || FlipperBusinessUtil.initHttpInfoReporter() != null) {
            responseInfo.requestId = requestId
            responseInfo.type = type
            responseInfo.serverCode = serverCode
            responseInfo.timeStamp = timeStamp ?: 0
            responseInfo.headers = toHeaderList(headers)
            responseInfo.body = body
            // A missing status code is stored as -1, and extInfo is serialized to JSON only when
            // it is non-empty; otherwise it stays unset.
            responseInfo.statusCode = statusCode ?: -1
            if (extInfo != null && extInfo.isNotEmpty()) {
                responseInfo.extInfo = JSON.toJSONString(extInfo)
            }
            responseInfo.gatewayTime = gatewayTime

            if (isAppConsoleEnable) {
                ConsoleHub.getInstance().addResponseInfo(responseInfo)
            }
        }

        // The console has already received the response by this point, so suppression affects only
        // the reporter.
        val httpInfoReporter: IHttpInfoReporter = FlipperBusinessUtil.initHttpInfoReporter() ?: return
        if (isReportSuppressed(extInfo)) {
            return
        }
        httpInfoReporter.reportHttpResponse(responseInfo)
    }
}
