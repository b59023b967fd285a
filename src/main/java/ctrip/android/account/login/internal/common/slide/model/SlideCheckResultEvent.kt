/*
 * Pairs a slide-check result with a nullable identifier string.
 */
package ctrip.android.account.login.internal.common.slide.model

data class SlideCheckResultEvent(
    val identifier: String?,
    val slideCheckResult: SlideCheckResult
)
