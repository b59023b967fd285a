/*
 * Carries one snapshot of frame-rendering statistics as sixteen Long values (counts of total,
 * scroll, jank, block, frozen and dropped frames, hitch rates and durations), and only stores and
 * prints them, computing nothing.
 */
package ctrip.business.performance.hitch

data class FrameInfo(
    val jankFrameCount: Long,
    val blockFrameCount: Long,
    val totalFrameCount: Long,
    val scrollFrameCount: Long,
    val frozenFrameCount: Long,
    val dropFrameCount: Long,
    val drawHitchRate: Long,
    val scrollHitchRate: Long,
    val drawTimeMs: Long,
    val scrollTimeMs: Long,
    val scrollOverrunMs: Long,
    val scrollBlockMs: Long,
    val scrollFrozenMs: Long,
    val maxContinuousDropCount: Long,
    val drop3Count: Long,
    val blockTotalTimeNs: Long
) {
    /**
     * Replaces the generated text with one labelled CTMonitorFrameInfo that lists every property
     * in declaration order, while equals, hashCode and copy stay generated over all sixteen
     * properties.
     */
    override fun toString(): String {
        return "CTMonitorFrameInfo(jankFrameCount=$jankFrameCount, blockFrameCount=$blockFrameCount, totalFrameCount=$totalFrameCount, scrollFrameCount=$scrollFrameCount, frozenFrameCount=$frozenFrameCount, dropFrameCount=$dropFrameCount, drawHitchRate=$drawHitchRate, scrollHitchRate=$scrollHitchRate, drawTimeMs=$drawTimeMs, scrollTimeMs=$scrollTimeMs, scrollOverrunMs=$scrollOverrunMs, scrollBlockMs=$scrollBlockMs, scrollFrozenMs=$scrollFrozenMs, maxContinuousDropCount=$maxContinuousDropCount, drop3Count=$drop3Count, blockTotalTimeNs=$blockTotalTimeNs)"
    }
}
