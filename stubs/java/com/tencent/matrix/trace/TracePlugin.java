// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): the trace plugin,
// kept with its config and started by the app; it traces nothing itself (no method-beat
// instrumentation or signal handler here), so it reports no issue.
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

public class TracePlugin extends Plugin {
    private final TraceConfig traceConfig;

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
