/*
 * Holds the marker text that helpers return or cache when a lookup fails.
 */
package ctrip.android.sephone.apiutils.jazz

class ConstantDefine {
    companion object {
        val exception = "exception"
    }
}
