/*
 * Measures milliseconds since updateApplicationLaunchTime was last called.
 */
package ctrip.android.sephone.apiutils.jazz

class DurationUtils {
    companion object {
        private var sApplicationLaunchTime: Long = -1

        fun updateApplicationLaunchTime() {
            sApplicationLaunchTime = System.currentTimeMillis()
        }

        fun getApplicationDuration(): Long {
            // Until the first update the time stays -1, so the method returns -1.
            if (0 < sApplicationLaunchTime) {
                return System.currentTimeMillis() - sApplicationLaunchTime
            }
            return -1
        }
    }
}
