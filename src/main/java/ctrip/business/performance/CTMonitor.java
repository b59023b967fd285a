/*
 * Builds the performance monitoring modules from a MonitorConfig once per process and starts them.
 * It also forwards event listener registration to MonitorEnv, where the modules read the
 * listeners. init stores the config as MonitorEnv's provider, creates a module for each optional
 * sub-config that is present, always adds the common device reporter, and then starts every
 * module.
 */
package ctrip.business.performance;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import monitor.MonitorConfig;

/**
 * 性能监控类
 */
public class CTMonitor {
    /**
     * Keyed by fixed names; as a HashMap it gives modules no defined start order.
     */
    private static final Map<String, MonitorModule> modules = new HashMap<>();
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    public static void addEventListener(CTMonitorEventListener listener) {
        MonitorEnv.addEventListener(listener);
    }

    @Nullable
    public static MonitorModule getModule(String name) {
        // Returns null before init or when that module's config was absent.
        return modules.get(name);
    }

    public static void init(MonitorConfig config) {
        // compareAndSet turns later or concurrent calls into no-ops, so a second config is
        // ignored.
        if (isInit.compareAndSet(false, true)) {
            MonitorEnv.envProvider = config;

            if (config.getBlockConfig() != null) {
                CTMonitor.modules.put("block", new MatrixModule(config));
            }
            if (config.getHitchConfig() != null) {
                CTMonitor.modules.put("hitch", new HitchMonitor(config.getHitchConfig()));
            }
            if (config.getMemoryConfig() != null) {
                CTMonitor.modules.put("memory", new CTMonitorMemoryModule(config.getMemoryConfig()));
            }
            if (config.getMemoryV2Config() != null) {
                CTMonitor.modules.put("memoryv2", new CTMonitorMemoryModuleV2(config.getMemoryV2Config()));
            }
            // These configure calls run after the optional modules are built but before any module
            // starts.
            config.configureReporting();
            config.configureSampling();
            config.configureUpload();
            config.configureCache();
            CTMonitor.modules.put("common", new DevicePerformanceReporter(config.getCommonConfig()));
            for (MonitorModule module : modules.values()) {
                module.start();
            }
        }
    }

    public static void removeEventListener(CTMonitorEventListener listener) {
        MonitorEnv.removeEventListener(listener);
    }
}
