/*
 * Collects device and app details (OS version, client id, app version, cached location, device
 * name and model, android id, privacy mode and locale) into a string map, and can copy that map
 * into a JSONObject. Each lookup that may throw sits in its own try, so one failure only drops
 * that key and is reported through traceClientInfoException. The rest of the map is still
 * returned.
 */
package ctrip.android.loginbase.util

import android.os.Build
import com.alibaba.fastjson.JSONObject
import ctrip.android.location.CTLocationUtil
import ctrip.android.loginbase.init.AccountSDKInit
import ctrip.android.service.clientinfo.ClientID
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil

/**
 * Desc: 设备信息
 */
object LoginClientInfo {

    private fun getDeviceName(): String {
        val model = Build.MODEL
        // Model is used alone when it already contains the brand, case-sensitively; for brand
        // google and model Pixel 7 the result is google-Pixel 7.
        return if (model != null && model.contains(Build.BRAND)) model else Build.BRAND + "-" + model
    }

    // 统一的异常上报方法
    private fun traceClientInfoException(key: String, e: Exception) {
        val map = HashMap<String, String>().apply {
            // Prefers the cause's message, then the exception's own, then a fixed fallback.
            put(key, e.cause?.message ?: e.message ?: "Unknown error")
        }
        UBTLogUtil.logDevTrace("o_login_client_info_exception", map)
    }

    /**
     * 设置客户端信息到JSONObject中
     * 包含操作系统版本、客户端ID、操作系统类型、版本、位置信息等
     * @return 包含客户端信息的JSONObject
     */
    fun setupClientInfoByJson(): JSONObject {
        val clientInfo = JSONObject()
        // Any exception leaves an empty JSONObject, or one holding only the keys copied before the
        // failure.
        try {
            setupClientInfoByMap().forEach {
                clientInfo[it.key] = it.value
            }
        } catch (e: Exception) {
            // 捕获其他异常
            e.printStackTrace()
        }
        return clientInfo
    }


    /**
     * 收集客户端信息
     */
    fun setupClientInfoByMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()

        // 安全地获取 OS 版本
        map["osVersion"] = Build.VERSION.RELEASE

        // 安全地获取 Client ID
        try {
            map["clientId"] = StringUtil.getUnNullString(ClientID.getClientID())
        } catch (e: Exception) {
            traceClientInfoException("clientId", e)
            e.printStackTrace()
        }

        // 设置固定值
        map["osType"] = "Android"
        map["version"] = AppInfoConfig.getAppVersionName()

        // 安全地获取缓存的定位信息
        try {
            val cachedCoordinate = CTLocationUtil.getCachedCoordinate()
            // Without a cached coordinate, both latitude and longitude become empty strings rather
            // than being left out.
            map["latitude"] = cachedCoordinate?.latitude?.let { StringUtil.getUnNullString(it.toString()) } ?: ""
            map["longitude"] = cachedCoordinate?.longitude?.let { StringUtil.getUnNullString(it.toString()) } ?: ""
        } catch (e: Exception) {
            traceClientInfoException("coordinate", e)
            e.printStackTrace()
        }

        // 安全地获取 IMEI
        val imei = DeviceUtil.getTelePhoneIMEI()
        // The imei key is present only when a non-empty value comes back.
        if (!StringUtil.emptyOrNull(imei)) {
            map["imei"] = imei
        }

        // 设置设备信息
        map["deviceName"] = getDeviceName()

        map["deviceType"] = Build.MODEL

        // 安全地获取 Android ID
        try {
            map["androidId"] = DeviceUtil.getAndroidID()
        } catch (e: Exception) {
            traceClientInfoException("androidId", e)
            e.printStackTrace()
        }
        try {
            map["privacyRestrictedMode"] =
                if (FoundationLibConfig.getBaseInfoProvider().privacyRestrictedMode) "1" else "0"
        } catch (e: Exception) {
            traceClientInfoException("privacyRestrictedMode", e)
            e.printStackTrace()
        }
        try {
            // A blank provider locale falls back to zh-CN.
            map["locale"] = AccountSDKInit.getAccountInitProvider().locale.takeIf { it.isNotBlank() } ?: "zh-CN"
        } catch (e: Exception) {
            traceClientInfoException("locale", e)
            e.printStackTrace()
        }
        return map
    }
}
