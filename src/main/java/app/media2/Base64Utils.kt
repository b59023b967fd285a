/*
 * Converts between strings or byte arrays and Base64 text using android.util.Base64, treating text
 * as UTF-8. Each function is @JvmStatic, so Java can call it directly on Base64Utils.
 */
package app.media2

import android.text.TextUtils
import android.util.Base64
import java.net.URLDecoder

object Base64Utils {
// Base64工具类

/**
 * 将base64编码后的字符串转换成utf-8字符串
 *
 */
@JvmStatic
fun decodeBase64Url(encodeString: String): String {

    // Decodes with the DEFAULT alphabet, then URL-decodes the UTF-8 result, so a '+' in the
    // decoded text turns into a space and %XX escapes are expanded.
    return URLDecoder.decode(
        String(
            Base64.decode(encodeString, Base64.DEFAULT),
            Charsets.UTF_8
        ),
        "UTF-8"
    )
}

/**
 * 将base64编码后的字符串转换成utf-8字符串
 *
 */
@JvmStatic
fun decodeBase64(encodeString: String): String {
    // Uses the URL_SAFE alphabet and skips the URL-decoding step that decodeBase64Url applies.
    return String(Base64.decode(encodeString, Base64.URL_SAFE), Charsets.UTF_8)
}

/**
 * 将字符串转换成base64编码
 *
 */
@JvmStatic
fun encodeStringToBase64(decodeString: String): String? {
    // Empty input gives null rather than an empty string. DEFAULT output is line-wrapped and ends
    // with a newline.
    return if (TextUtils.isEmpty(decodeString)) {
        null
    } else {
        String(Base64.encode(decodeString.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
    }
}

/**
 * 将byte数组以base64编码
 *
 */
@JvmStatic
fun encodeBytesToBase64(decodeString: ByteArray?): String? {
    return if (decodeString == null || decodeString.isEmpty()) {
        null
    } else {
        String(Base64.encode(decodeString, Base64.DEFAULT), Charsets.UTF_8)
    }
}
}
