/*
 * Samples heap use on a Timer and reports at most one reason per sample. start schedules check at
 * the configured period when the module is enabled. check compares the sample with absolute limits
 * and with the previous sample, then saves it. On a hit, it logs a dev trace and passes the same
 * map to the monitor's event listeners. The last-sample fields are the only state carried between
 * runs.
 */
package ctrip.business.performance;

import android.os.Debug;

import app.numfmt.NumberFormatUtil;
import ctrip.business.performance.config.CTMonitorMemoryConfigV2;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内存监控模块 V2: samples the Java and native heaps every checked interval and reports a sample
 * above the usage limits, or one that grew faster than the rapid-growth thresholds (MB per
 * interval) since the last sample.
 */
public class CTMonitorMemoryModuleV2 implements MonitorModule {
    private final CTMonitorMemoryConfigV2 config;
    /**
     * -1 marks that no sample exists yet, so the first check cannot report rapid growth.
     */
    private double lastJavaUsedMb = -1;
    private double lastNativeUsedMb = -1;

    public CTMonitorMemoryModuleV2(CTMonitorMemoryConfigV2 config) {
        this.config = config;
    }

    @Override
    public void start() {
        if (!config.isEnabled()) {
            return;
        }
        // The first check runs at once (delay 0), then every configured interval, on the Timer's
        // background thread rather than the main thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                check();
            }
        }, 0, config.getCheckedTimeInterval());
    }

    private void check() {
        long javaMax = Runtime.getRuntime().maxMemory();
        // The used fraction of the maximum Java heap. For example, 192 MB used of 256 MB gives
        // 0.75, so getJavaRate is compared as a fraction.
        double javaRate = DeviceUtil.getUsedJavaHeapMem() * 1.0 / javaMax;
        double javaUsedMb = NumberFormatUtil.bytesToMegabytes(DeviceUtil.getUsedJavaHeapMem());
        double nativeUsedMb = NumberFormatUtil.bytesToMegabytes(Debug.getNativeHeapAllocatedSize());
        String type = null;
        // The branches are tried in order and only the first match is reported: an absolute limit
        // outranks growth, and Java outranks native.
        if (javaRate >= config.getJavaRate()) {
            type = "javaRate";
        } else if (nativeUsedMb >= config.getNativeUsed()) {
            type = "nativeUsed";
        } else if (lastJavaUsedMb >= 0 && javaUsedMb - lastJavaUsedMb >= config.getJavaRapidGrowthThreshold()) {
            type = "javaRapidGrowth";
        } else if (lastNativeUsedMb >= 0 && nativeUsedMb - lastNativeUsedMb >= config.getNativeRapidGrowthThreshold()) {
            type = "nativeRapidGrowth";
        }
        // The sample is saved before the early return, so growth is always measured against the
        // previous check, whether or not it was reported.
        lastJavaUsedMb = javaUsedMb;
        lastNativeUsedMb = nativeUsedMb;
        if (type == null) {
            return;
        }
        // The monitor info is copied before keys are added, so the map that getMonitorInfo
        // returned is left unchanged.
        Map<String, Object> info = new HashMap<>(MonitorEnv.getMonitorInfo());
        info.put("type", type);
        info.put("pageId", MonitorEnv.getCurrentPageId());
        info.put("javaUsedRate", NumberFormatUtil.formatDouble(javaRate));
        info.put("javaUsedMemory", javaUsedMb);
        info.put("nativeUsedMemory", nativeUsedMb);
        UBTLogUtil.logDevTrace("o_memory_monitor_v2", info);
        List<CTMonitorEventListener> listeners = MonitorEnv.getEventListeners();
        if (listeners != null) {
            for (CTMonitorEventListener listener : listeners) {
                // Listeners get the same map that was logged, on the Timer thread.
                listener.onEvent("memoryV2", info);
            }
        }
    }
}
