// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): what the trace plugin
// watches (slow methods, ANRs, touch and idle-handler lags) and where it writes ANR traces.
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class TraceConfig {
    /**
     * Stored but never read in this stub, whereas the library's trace config asks it for run-time
     * values such as the slow-method threshold.
     */
    public IDynamicConfig dynamicConfig;
    public boolean defaultAppMethodBeatEnable;
    public boolean defaultEvilMethodEnable;
    public boolean defaultSignalAnrEnable;
    public boolean defaultTouchEventEnable;
    public boolean defaultIdleHandlerEnable;
    public boolean isDevEnv;
    public int looperPrinterStackStyle;
    public String anrTraceFilePath = "";

    @Override
    public String toString() {
        return "TraceConfig{appMethodBeat=" + defaultAppMethodBeatEnable + ", evilMethod=" + defaultEvilMethodEnable
                + ", signalAnr=" + defaultSignalAnrEnable + ", touchEvent=" + defaultTouchEventEnable
                + ", idleHandler=" + defaultIdleHandlerEnable + ", devEnv=" + isDevEnv
                + ", anrTracePath=" + anrTraceFilePath + "}";
    }

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableAppMethodBeat(boolean enable) {
            config.defaultAppMethodBeatEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.defaultEvilMethodEnable = enable;
            return this;
        }

        public Builder enableSignalAnrTrace(boolean enable) {
            config.defaultSignalAnrEnable = enable;
            return this;
        }

        public Builder enableTouchEventTrace(boolean enable) {
            config.defaultTouchEventEnable = enable;
            return this;
        }

        public Builder enableIdleHandlerTrace(boolean enable) {
            config.defaultIdleHandlerEnable = enable;
            return this;
        }

        public Builder isDevEnv(boolean devEnv) {
            config.isDevEnv = devEnv;
            return this;
        }

        public Builder looperPrinterStackStyle(int style) {
            config.looperPrinterStackStyle = style;
            return this;
        }

        public Builder anrTracePath(String path) {
            config.anrTraceFilePath = path;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
