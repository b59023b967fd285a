/*
 * Builds authorization header strings and holds small file, stack-trace and SDK-load helpers. Both
 * header builders share the private helpers and return "Nephele
 * <requestId>/<yyyyMMddHHmm>/<channel>/<Base64 payload>". Each call gets a fresh request ID and
 * the current minute, or null when its required input is missing.
 */
package app.auth.util

import android.text.TextUtils
import android.util.Base64
import ctrip.android.bus.Bus
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.UUID

object NepheleAuth {

    /**
     * 标识：请求ID，用户请求唯一标识
     * 长度：32个字符
     */
    private fun newRequestId(): String {
        val uuid = UUID.randomUUID().toString()
        // The UUID text is 36 characters, including 4 hyphens. Removing the hyphens leaves the 32
        // hex characters promised above.
        return uuid.replace("-", "")
    }

    /**
     * 标识：时间戳
     * 作用：时间戳，精确到分
     * 格式：YYYYMMDDHHMM
     */
    private fun formatTimestamp(time: Long): String {
        // A new formatter is made on each call, with the default locale and time zone. Seconds are
        // dropped, so calls in the same minute get the same segment.
        return SimpleDateFormat("yyyyMMddHHmm").format(time)
    }

    /**
     * 标识：令牌，以“token:”为前缀做Base64编码
     */
    private fun encodeToken(token: String): String {
        // NO_WRAP keeps the Base64 output on one line, so no line break ends up inside the header
        // value.
        return Base64.encodeToString("token:$token".toByteArray(), Base64.NO_WRAP)
    }

    /**
     * 标识：认证类型（Authorization-Type，取值为“auth-ctrip”）
     * 示例：auth-ctrip
     */
    private fun encodeUserAuth(auth: String): String {
        return Base64.encodeToString("auth-ctrip:$auth".toByteArray(), Base64.NO_WRAP)
    }

    /**
     * 返回类固定 Nephele 格式
     * @param channel 渠道ID
     * @param token 令牌
     */
    @JvmStatic
    fun createAuthHeader(channel: String?, token: String?): String? {
        // Null or empty input for either argument means no header at all. Callers must handle
        // null.
        if (channel.isNullOrEmpty() || token.isNullOrEmpty()) {
            return null
        }
        return "Nephele" + " " +
                newRequestId() + "/" +
                formatTimestamp(System.currentTimeMillis()) + "/" +
                channel + "/" +
                encodeToken(token)
    }

    /**
     * 返回类固定 Nephele 格式
     * @param channel 渠道ID
     * 本地是否存在auth-ctrip  存在返回Base64编码串 不存在返回空
     */
    @JvmStatic
    fun createUserAuthHeader(channel: String): String? {
        // Only the stored user auth is checked here. The channel is inserted as given, even if it
        // is empty.
        val authCtrip = AppInfoConfig.getUserAuth()
        if (authCtrip.isNullOrEmpty()) {
            return null
        }
        return "Nephele" + " " +
                newRequestId() + "/" +
                formatTimestamp(System.currentTimeMillis()) + "/" +
                channel + "/" +
                encodeUserAuth(authCtrip)
    }

    @JvmStatic
    fun getStackTraceDetail(e: Throwable?): String {
        // Joins the throwable's text and its formatted trace with a comma. Any exception while
        // building the text yields an empty string.
        return try {
            "${e?.toString()},${
                ThreadUtils.getStackTraceString(e?.stackTrace)
            }"
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getFileSize(filepath: String?): Long {
        // Stays 0 for a null or empty path and for any exception. File.length also gives 0 for a
        // missing file.
        var fileSize: Long = 0
        if (!TextUtils.isEmpty(filepath)) {
            try {
                fileSize = File(filepath!!).length()
            } catch (e: Exception) {
            }
        }
        return fileSize
    }

    @JvmStatic
    fun fileExists(filepath: String?): Boolean {
        // A null or empty path, or an exception, gives false.
        if (!TextUtils.isEmpty(filepath)) {
            try {
                return File(filepath!!).exists()
            } catch (e: Exception) {

            }
        }
        return false
    }

    @JvmStatic
    fun isLiveStreamSdkLoaded():Boolean {
        // Needs a context. A null bus result compares unequal to true, so it counts as not loaded.
        if (FoundationContextHolder.getContext() != null&& Bus.callData(FoundationContextHolder.getContext(),"ctdynamicload/checkSDKLoad", "LiveStream") as Boolean?==true) {
            return true
        }
        return false
    }
}
