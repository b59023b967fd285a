/*
 * Samples Java heap and native heap usage on a timer and classifies each sample against configured
 * thresholds. It reports a memory warning metric and event when the latest run of samples all
 * crossed a threshold. start registers component callbacks that record low-memory and trim
 * signals. It then schedules a task that builds a MemoryInfo, tracks how many samples in a row
 * grew, appends it to a bounded list and calls report on a typed sample. report sends recent
 * samples with page and config data to UBT and to MonitorEnv listeners, then clears the list and
 * the signal state.
 */
package ctrip.business.performance;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Debug;

import androidx.annotation.NonNull;

import app.numfmt.NumberFormatUtil;

import com.google.gson.Gson;

import ctrip.business.performance.config.CTMonitorMemoryConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.PerformanceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内存监控模块
 */
public class CTMonitorMemoryModule implements MonitorModule {
    private final CTMonitorMemoryConfig config;
    /**
     * Null until start runs with monitoring enabled. Entries are ordered oldest first, capped at
     * getListMaxSize, and are read and written on the timer thread.
     */
    private List<MemoryInfo> memoryInfos;

    /**
     * Written by the system memory callbacks and read by the timer task, hence volatile. lowMemory
     * and trimMemoryStatus stay set until a report resets them, and trimMemoryStatus keeps only
     * the latest level.
     */
    private volatile boolean lowMemory = false;
    private volatile int trimMemoryStatus = 0;
    /**
     * risingCount counts consecutive samples whose total exceeds previousUsage; report resets
     * neither of them.
     */
    private volatile int risingCount = 0;
    private volatile double previousUsage = 0;

    /**
     * One sample, serialized by Gson into the report's memoryList, so its field names become the
     * reported JSON keys. Sizes are the values returned by NumberFormatUtil.bytesToMegabytes.
     */
    @ProguardKeep
    private static class MemoryInfo {
        @Override
        public String toString() {
            return "MemoryInfo{" +
                    "pageId='" + pageId + '\'' +
                    ", javaUsedMemory=" + javaUsedMemory +
                    ", javaMaxMemory=" + javaMaxMemory +
                    ", javaUsedRate=" + javaUsedRate +
                    ", nativeUsedMemory=" + nativeUsedMemory +
                    ", nativeTotalMemory=" + nativeTotalMemory +
                    ", allUsedMemory=" + allUsedMemory +
                    ", type='" + type + '\'' +
                    ", onLowMemory=" + onLowMemory +
                    ", trimMemoryStatus=" + trimMemoryStatus +
                    '}';
        }

        private String pageId;
        private double javaUsedMemory;
        private double javaMaxMemory;
        private double javaUsedRate;

        private double nativeUsedMemory;
        private double nativeTotalMemory;
        private double allUsedMemory;

        private String type;

        private boolean onLowMemory;
        private int trimMemoryStatus;

        public String getPageId() {
            return pageId;
        }

        public void setAllUsedMemory(double allUsedMemory) {
            this.allUsedMemory = allUsedMemory;
        }

        public void setJavaMaxMemory(double javaMaxMemory) {
            this.javaMaxMemory = javaMaxMemory;
        }

        public void setJavaUsedMemory(double javaUsedMemory) {
            this.javaUsedMemory = javaUsedMemory;
        }

        public void setJavaUsedRate(double javaUsedRate) {
            this.javaUsedRate = javaUsedRate;
        }

        public void setNativeTotalMemory(double nativeTotalMemory) {
            this.nativeTotalMemory = nativeTotalMemory;
        }

        public void setNativeUsedMemory(double nativeUsedMemory) {
            this.nativeUsedMemory = nativeUsedMemory;
        }

        public void setOnLowMemory(boolean onLowMemory) {
            this.onLowMemory = onLowMemory;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setTrimMemoryStatus(int trimMemoryStatus) {
            this.trimMemoryStatus = trimMemoryStatus;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public CTMonitorMemoryModule(CTMonitorMemoryConfig config) {
        this.config = config;
    }

    /**
     * Checks in fixed order, so a sample over the total limit is All even when its Java rate is
     * also high. With totalUsed 800, javaRate 0.8 and nativeUsed 300, a 500 total at rate 0.85
     * gives Java. A 500 total at rate 0.5 with native 350 gives Native. An empty result means the
     * sample is under all limits.
     */
    private String classifyMemory(MemoryInfo memoryInfo) {
        if (memoryInfo == null) {
            return "";
        }

        double allUsed = memoryInfo.allUsedMemory;
        double nativeUsed = memoryInfo.nativeUsedMemory;

        if (allUsed >= config.getTotalUsed()) {
            return "All";
        } else if (memoryInfo.javaUsedRate >= config.getJavaRate()) {
            return "Java";
        } else if (nativeUsed >= config.getNativeUsed()) {
            return "Native";
        } else {
            return "";
        }
    }

    private void registerMemoryCallbacks() {
        ComponentCallbacks2 callbacks = new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                // keep empty
            }

            @Override
            public void onLowMemory() {
                LogUtil.d("CTMonitorMemoryModule", "memoryInfo : onLowMemory");
                lowMemory = true;
            }

            @Override
            public void onTrimMemory(int level) {
                LogUtil.d("CTMonitorMemoryModule", "memoryInfo : onTrimMemory" + level);
                trimMemoryStatus = level;
            }
        };
        // Registered on the application each time start runs with monitoring enabled, and never
        // unregistered.
        FoundationContextHolder.getApplication().registerComponentCallbacks(callbacks);
    }

    /**
     * Precondition: memoryInfos holds at least getReportThreshold entries, which report checks
     * first, or subList throws. With threshold 3, types Java, empty, All give false, and Java,
     * All, Native give true.
     */
    private boolean allInfosTyped() {
        int size = memoryInfos.size();
        List<MemoryInfo> subList = memoryInfos.subList(size - config.getReportThreshold(), size);
        for (int i = 0; i < subList.size(); i++) {
            MemoryInfo memoryInfo = subList.get(i);
            if (memoryInfo == null || StringUtil.isEmpty(memoryInfo.type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null list from MonitorEnv means no listeners. Listeners run synchronously on the timer
     * thread.
     */
    private void dispatchEvent(String eventName, Map<String, Object> eventObj) {
        List<CTMonitorEventListener> listeners = MonitorEnv.getEventListeners();
        if (listeners == null) {
            return;
        }
        for (CTMonitorEventListener listener : listeners) {
            listener.onEvent(eventName, eventObj);
        }
    }

    /**
     * Reports only when at least getReportThreshold samples exist and the newest threshold samples
     * each crossed a limit. Otherwise the list keeps growing up to its cap.
     */
    private void report() {
        if (memoryInfos == null || memoryInfos.size() == 0) {
            return;
        }
        if (memoryInfos.size() < config.getReportThreshold()) {
            return;
        }

        int size = memoryInfos.size();
        if (allInfosTyped()) {
            String pageId = MonitorEnv.getCurrentPageId();

            Map<String, Object> tagMap = new HashMap<>();

            tagMap.put("javaMaxMemory", NumberFormatUtil.bytesToMegabytes(Runtime.getRuntime().maxMemory()));

            // Sends only the newest getReportSize samples; for example, 12 stored with reportSize
            // 10 sends entries 2 to 11.
            if (size > config.getReportSize()) {
                List<MemoryInfo> subList = memoryInfos.subList(size - config.getReportSize(), size);
                tagMap.put("memoryList", new Gson().toJson(subList));
            } else {
                tagMap.put("memoryList", new Gson().toJson(memoryInfos));
            }
            tagMap.put("configInfo", new Gson().toJson(config));
            tagMap.put("onLowMemory", lowMemory ? "1" : "0");
            tagMap.put("trimMemoryStatus", trimMemoryStatus);
            tagMap.put("thransactionID", PerformanceUtil.thransactionID);
            tagMap.put("pageId", pageId);
            tagMap.putAll(MonitorEnv.getPageMeta());
            tagMap.put("currentRisingCount", risingCount);
            // memoryRising is 1 once the total has grown for at least getRisesNums samples in a
            // row.
            tagMap.put("memoryRising", risingCount >= config.getRisesNums() ? "1" : "0");

            String metricKey = "o_performance_memory_report";
            int metricValue = 1;
            UBTLogUtil.logMetric(metricKey, metricValue, tagMap);
            dispatchEvent("event_mem_warning", tagMap);

            // After clearing, another report needs threshold fresh samples, and the signal reset
            // makes the next report reflect only new callbacks.
            memoryInfos.clear();

            lowMemory = false;
            trimMemoryStatus = 0;

            LogUtil.d("CTMonitorMemoryModule", "memoryInfo : tagMap" + tagMap);
        }
    }

    @Override
    public void start() {
        // When disabled, nothing is registered or scheduled and memoryInfos stays null.
        if (!config.isEnabled()) {
            return;
        }

        memoryInfos = new ArrayList<>(config.getListMaxSize());

        registerMemoryCallbacks();
        Timer timer = new Timer();
        // Runs first at once, then repeats with a fixed delay of getCheckedTimeInterval
        // milliseconds on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Map<String, String> currentPageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
                String pageId = "";
                if (currentPageInfo != null && currentPageInfo.size() > 0) {
                    pageId = currentPageInfo.get("page");
                }
                // Ratio of used to max Java heap, rounded half-up to three places: 150 MB used of
                // 512 MB gives 0.29296875, stored as 0.293. The used heap is read again below for
                // the megabyte value, so the two reads can differ slightly.
                double javaUsedRate = DeviceUtil.getUsedJavaHeapMem() * 1.0f / Runtime.getRuntime().maxMemory();
                if (javaUsedRate > 0) {
                    javaUsedRate = new BigDecimal(javaUsedRate).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                long javaUsed = DeviceUtil.getUsedJavaHeapMem();
                long javaMax = Runtime.getRuntime().maxMemory();

                long nativeUsed = Debug.getNativeHeapAllocatedSize();
                long nativeTotal = Debug.getNativeHeapSize();

                MemoryInfo memoryInfo = new MemoryInfo();

                memoryInfo.setPageId(pageId);
                memoryInfo.setJavaUsedRate(javaUsedRate);

                memoryInfo.setJavaUsedMemory(NumberFormatUtil.bytesToMegabytes(javaUsed));
                memoryInfo.setJavaMaxMemory(NumberFormatUtil.bytesToMegabytes(javaMax));

                memoryInfo.setNativeUsedMemory(NumberFormatUtil.bytesToMegabytes(nativeUsed));
                memoryInfo.setNativeTotalMemory(NumberFormatUtil.bytesToMegabytes(nativeTotal));

                // Total is Java used plus native allocated, summed in bytes before conversion.
                memoryInfo.setAllUsedMemory(NumberFormatUtil.bytesToMegabytes(javaUsed + nativeUsed));

                String type = classifyMemory(memoryInfo);
                memoryInfo.setType(type);
                memoryInfo.setOnLowMemory(lowMemory);
                memoryInfo.setTrimMemoryStatus(trimMemoryStatus);

                double currentUsage = memoryInfo.allUsedMemory;
                // Only strict growth counts; an equal or smaller total resets the streak. The
                // first sample compares against 0, so any positive total counts as one rise.
                if (currentUsage > previousUsage) {
                    risingCount++;
                } else {
                    risingCount = 0;
                }
                previousUsage = currentUsage;

                memoryInfos.add(memoryInfo);

                // Drops the oldest sample once the cap is exceeded, keeping at most getListMaxSize
                // entries.
                if (memoryInfos.size() > config.getListMaxSize()) {
                    memoryInfos.remove(0);
                }
                LogUtil.d("CTMonitorMemoryModule", "memoryInfo : " + memoryInfo);

                // Only a sample that crossed a threshold can trigger a report, so a run of untyped
                // samples never reports.
                if (StringUtil.isNotEmpty(memoryInfo.type)) {
                    report();
                }
            }
        }, 0L, config.getCheckedTimeInterval());
    }
}
