/*
 * Starts ANR and slow-method monitoring on the Matrix trace plugin. start() first prepares the anr
 * directory and clears leftover files, then builds a BlockReporter from the block config,
 * registers and starts the trace plugin, and finally uploads an ANR record cached in
 * DomainStorage. The dynamic config passes caller defaults through except for the slow-method
 * threshold, which it reads from the MonitorConfig given at construction. Signal ANR and touch
 * tracing are on by default and turned off for the armeabi ABI.
 */
package ctrip.business.performance;

import android.app.Application;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.util.MatrixLog;
import com.tencent.mrs.plugin.IDynamicConfig;

import app.matrix.MatrixListener;
import ctrip.business.performance.matrix.CTMonitorMatrixLog;
import ctrip.foundation.util.CTLogUtil;
import ctrip.foundation.util.LogUtil;
import monitor.block.BlockReporter;
import monitor.block.DomainStorage;
import monitor.MonitorConfig;

import java.io.File;
import java.util.HashMap;

class MatrixModule implements MonitorModule {
    /**
     * Both flags are decided once in the constructor and only read later, by initMatrix.
     */
    private boolean enableTouchTrace = true;
    private boolean enableSystemAnr = true;
    private final MonitorConfig monitorConfig;

    public MatrixModule(MonitorConfig config) {
        this.monitorConfig = config;
        // Set before any Matrix call, so log output from initMatrix onward goes through
        // CTMonitorMatrixLog.
        MatrixLog.setMatrixLogImp(new CTMonitorMatrixLog());
        boolean isArmeabi = MonitorUtil.isArmeabi();
        // Only the exact ABI string armeabi matches; see MonitorUtil.isArmeabi.
        if (isArmeabi) {//不支持触摸事件上报
            enableSystemAnr = false;
            enableTouchTrace = false;
        }
    }


    private void initMatrix(BlockReporter reporter) {
        Application context = MonitorEnv.getApplication();
        Matrix.Builder matBuilder = new Matrix.Builder(context);
        matBuilder.pluginListener(new MatrixListener(context, reporter));
        //trace module
        TraceConfig.Builder traceConfig = new TraceConfig.Builder().enableAppMethodBeat(true)
                .dynamicConfig(new IDynamicConfig() {
                    // Every typed lookup returns the default it is given, so Matrix keeps its own
                    // values except for the single int key handled below.
                    @Override
                    public String get(String key, String defStr) {
                        return defStr;
                    }

                    @Override
                    public boolean get(String key, boolean defStr) {
                        return defStr;
                    }

                    @Override
                    public float get(String key, float defStr) {
                        return defStr;
                    }

                    @Override
                    public long get(String key, long defStr) {
                        return defStr;
                    }

                    @Override
                    public int get(String key, int defStr) {
                        // 修改慢函数阈值
                        if (ExptEnum.clicfg_matrix_trace_evil_method_threshold.name().equals(key)) {
                            // The configured threshold is a wider number cast to int, so any
                            // fraction is cut off, for example 700.9 becomes 700.
                            return (int) getConfig(MatrixModule.this).getEvilThreshold();
                        }
                        return defStr;
                    }
                }).isDevEnv(MonitorEnv.isTestEnv());
        // Slow-method tracing is only ever switched on here, never off; when the config says no,
        // the builder keeps its own default.
        if (monitorConfig.isEvilMethodEnabled()) {
            traceConfig.enableEvilMethodTrace(true);
        }
        traceConfig.looperPrinterStackStyle(1);
        // The signal ANR trace is written to ApmPaths.tracePath inside the anr directory, which
        // start() creates before this method runs.
        if (enableSystemAnr) {
            traceConfig.enableSignalAnrTrace(true);
            traceConfig.anrTracePath(ApmPaths.tracePath);
        }
        if (enableTouchTrace) {
            traceConfig.enableTouchEventTrace(true);
        }
        traceConfig.enableIdleHandlerTrace(true);
        TraceConfig config = traceConfig.build();
        TracePlugin pluginTrace = new TracePlugin(config);
        // The plugin must be passed to the builder before Matrix.init, and it is started only
        // after init has run.
        Matrix.init(matBuilder.plugin(pluginTrace).build());
        pluginTrace.start();
        String info = config.toString();
        CTLogUtil.logInfo("CTMonitor", info);
        CTLogUtil.logInfo("CTMonitor", "enableBlockTouch " + enableTouchTrace + " enableAnrSystem " + enableSystemAnr);
        LogUtil.i("CTMonitor", info);
    }

    /**
     * mkdirs also creates the parent apm directory, so one call covers both levels; a failure is
     * logged and reported with the path but does not stop start().
     */
    private void ensureDirectories() {
        File apmDir = new File(ApmPaths.anrDir);
        if (!apmDir.exists()) {
            boolean success = apmDir.mkdirs();
            LogUtil.d("CTMonitor", "apm mkdirs: " + success);
            if (!success) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("path", ApmPaths.anrDir);
                MonitorUtil.reportError("mkdirFail", map);
            }
        }

        // Runs every time, even when the directory was just made, so no logcat, trace or zip from
        // an earlier run is left behind.
        MonitorUtil.deleteOldFiles();
    }


    /**
     * The order matters: the directory must exist before tracing can write its trace file, and the
     * reporter is built first so the Matrix listener and the pending-ANR upload both use the same
     * instance.
     */
    @Override
    public void start() {
        LogUtil.e("CTMonitorBlockModule", "start");
        ensureDirectories();

        // The two flags choose whether block events and ANR events are reported at all.
        BlockReporter reporter = new BlockReporter(monitorConfig.getBlockConfig().isReportBlock(), monitorConfig.getBlockConfig().isReportAnr());

        // init matrix
        initMatrix(reporter);

        reportPendingAnr(reporter);
    }

    /**
     * Sends an ANR record saved under this cache key by an earlier run, stamped with the current
     * time, and removes the key afterwards so it is sent once; if the upload throws, the key is
     * kept.
     */
    private void reportPendingAnr(BlockReporter reporter) {
        if (DomainStorage.contains("CTMonitorSystemAnrCache")) {
            LogUtil.e("CTMonitorBlockModule", "report reserve anr info");
            reporter.uploadReport(DomainStorage.getValue("CTMonitorSystemAnrCache"), System.currentTimeMillis(), false);
            DomainStorage.remove("CTMonitorSystemAnrCache");
        }
    }

    /**
     * Static accessor used by the anonymous dynamic config to read the threshold from this
     * module's config.
     */
    static MonitorConfig getConfig(MatrixModule module) {
        return module.monitorConfig;
    }
}
