/*
 * Lists the three upload resolutions, each with a numeric code, a label and its pixel count.
 */
package ctrip.business.videoupload.bean

import ctrip.foundation.ProguardKeep

@ProguardKeep
enum class VideoResolution(
    val intValue: Int,
    val description: String,
    val resolution: Long
) {
    /**
     * resolution is height times width, so here it is 2073600 pixels.
     */
    RESOLUTION_1080P(0, "1080P", 1920 * 1080), //height : 1920,width : 1080
    RESOLUTION_720P(1, "720P", 1280 * 720),    //height : 1280,width : 720
    RESOLUTION_480P(2, "480P", 640 * 480);     //height : 640, width : 480

    companion object {
        private val valueMap: MutableMap<Int, VideoResolution> = HashMap()

        /**
         * Runs once when the companion object is initialised and keys each constant by intValue,
         * so a repeated code would overwrite the earlier entry.
         */
        init {
            for (resolution in values())
                valueMap[resolution.intValue] = resolution
        }
    }
}
