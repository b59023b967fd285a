/*
 * Holds one slide-check outcome: status 1 flags showSlide, and code 0 flags success.
 */
package ctrip.android.account.login.internal.common.slide.model

data class SlideCheckData(
    val token: String,
    val rid: String,
    val code: Int,
    val message: String,
    val status: Int
) {
    val showSlide: Boolean get() {
        return status == 1
    }

    val isSuccess: Boolean get() {
        return code == 0
    }
}
