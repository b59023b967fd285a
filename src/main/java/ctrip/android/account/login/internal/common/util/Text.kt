/*
 * Text helpers for the login UI: masking a phone number for display, choosing the localized title
 * for a login type, and rerouting links in styled text through CTRouter. overrideUrlSpan copies
 * the text and swaps each URLSpan for one with the same URL and range, whose click opens the URL
 * through CTRouter. It then returns an immutable copy.
 */
package ctrip.android.account.login.internal.common.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.URLSpan
import android.view.View
import ctrip.android.account.login.LoginType
import ctrip.foundation.crouter.CTRouter

/**
 * 加密手机号
 *
 * @param phoneNumber [String] 原始手机号
 * @return [String] 加密后的手机号
 */
internal fun encryptPhoneNumber(phoneNumber: String): String {
    // Empty input is returned unchanged.
    if (phoneNumber.isEmpty()) return phoneNumber
    val length = phoneNumber.length
    return when (length) {
        11 -> {
            // Example: "12345678901" becomes "123****8901", keeping the first three and last four
            // characters.
            val countryCode = phoneNumber.substring(0, 3)
            val suffix = phoneNumber.substring(7, 11)
            "${countryCode}****${suffix}"
        }

        else -> {
            // Example: length 8 gives prefix 2, four stars and a suffix from index 6, so
            // "12345678" becomes "12****78". Length 10 gives "12*****890". A length of 1 keeps its
            // only character unmasked.
            buildString {
                // 计算前缀：取前 1/4 的数字
                val prefixLength = length / 4
                append(phoneNumber.substring(0, prefixLength))

                // 中间部分：使用 length / 2 个 * 代替
                repeat(length / 2) { append('*') }

                // 后缀：取后 1/4 的数字
                val suffixStartIndex = length * 3 / 4
                append(phoneNumber.substring(suffixStartIndex, length))
            }
        }
    }
}

internal fun LoginType.getDisplayName(): String {
    return when (this) {
        is LoginType.PwdLogin -> {
            // Any PwdLogin type other than Channel uses the normal password title. Login types
            // that are neither PwdLogin nor SmsLogin get an empty string.
            when (type) {
                LoginType.PwdLogin.Type.Normal -> Languages.get(Languages.Key.KEY_PASSWORD_TITLE)
                LoginType.PwdLogin.Type.Channel -> Languages.get(Languages.Key.KEY_PASSWORD_LOGIN_TDS_CHANNEL)
                else -> Languages.get(Languages.Key.KEY_PASSWORD_TITLE)
            }
        }

        is LoginType.SmsLogin -> Languages.get(Languages.Key.KEY_SMS_LOGIN_TITLE)
        else -> ""
    }
}

internal fun CharSequence.overrideUrlSpan(): CharSequence {
    val builder = SpannableStringBuilder(this)
    val urlSpans = builder.getSpans(0, builder.length, URLSpan::class.java)
    urlSpans.forEach { urlSpan ->
        val start = builder.getSpanStart(urlSpan)
        val end = builder.getSpanEnd(urlSpan)
        // Spans that report a negative start or end are skipped and left as they are.
        if (start < 0 || end < 0) return@forEach
        val url = urlSpan.url
        val overrideSpan = object : URLSpan(url) {
            override fun onClick(widget: View) {
                // Falls back to the widget's own context when no activity is found.
                val context = widget.context.activity ?: widget.context
                CTRouter.openUri(context, url)
            }
        }
        // The replacement covers the same start and end, but always uses SPAN_EXCLUSIVE_EXCLUSIVE
        // whatever the original flags were.
        builder.removeSpan(urlSpan)
        builder.setSpan(overrideSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return SpannedString.valueOf(builder)
}
