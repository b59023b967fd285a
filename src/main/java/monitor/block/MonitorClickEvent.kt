/*
 * Immutable click-event record whose toString prints all four fields under a different label.
 */
package monitor.block

data class MonitorClickEvent(
    val timeMs: Long,
    val token: String,
    val xPath: String?,
    val extra: Map<String, String>?
) {
    override fun toString(): String {
        return "CTMonitorClickEvent(timeMs=$timeMs, token=$token, xPath=$xPath, extra=$extra)"
    }
}
