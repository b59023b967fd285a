/*
 * Slide-check outcomes: cancelled, succeeded with optional data, or failed with a message text.
 */
package ctrip.android.account.login.internal.common.slide.model

sealed interface SlideCheckResult {
    data object Cancel : SlideCheckResult

    data class Success(val slideCheckData: SlideCheckData?) : SlideCheckResult

    data class Failure(val message: String) : SlideCheckResult
}
