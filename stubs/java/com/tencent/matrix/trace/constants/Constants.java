// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): the kinds of slow work
// the trace plugin tells apart.
package com.tencent.matrix.trace.constants;

public class Constants {
    public enum Type {
        NORMAL, ANR, STARTUP, LAG, SIGNAL_ANR, LAG_IDLE_HANDLER, LAG_TOUCH
    }
}
