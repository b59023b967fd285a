/*
 * Mutable trace holder; text fields default to empty and key to null.
 */
package monitor.block;

public class TraceInfo {
    public long startTime;
    public long endTime;
    public String stack = "";
    public String thread = "";
    public String logcat = "";
    public String key;
}
