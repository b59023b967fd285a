package ctrip.business.performance.data;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * One main-thread block or ANR: its time, stack and page; the exposed fields make up the report.
 */
public class CTMonitorBlockModel {
    @Expose
    public boolean isForeground;
    @Expose
    public String thransactionID;
    @Expose
    public long timeStartMillis;
    @Expose
    public long timeEndMillis;
    @Expose
    public long blockTimeMillis;
    @Expose
    public long blockThreadTimeMillis;
    @Expose
    public String stackTrace;
    @Expose
    public String pageId;
    @Expose
    public String appId;
    @Expose
    public String cpuRatio;
    @Expose
    public Map<String, Object> deviceInfo;
    @Expose
    public Map<String, Object> ext;
    @Expose
    public String thread;
    @Expose
    public String logcat;
    // Sent as the UBT metric's tags, not in the report body.
    public Map<String, Object> ubtInfo;
}
