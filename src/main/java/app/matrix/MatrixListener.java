/*
 * Turns Matrix trace issues into block and ANR reports. onReportIssue handles only issues tagged
 * Trace_EvilMethod and picks a path by the content's detail value. Normal, touch and idle-handler
 * lags go to reportBlock and also record an app-status block event. Signal and custom ANRs go to
 * reportAnr. Both paths build a CTMonitorBlockModel in buildBlockModel from the issue JSON plus
 * current environment data and hand it to the injected BlockReporter. Block reports are sent 200
 * ms later from a background thread, while ANR reports are sent at once and share an anrLocalId
 * that groups related ANRs.
 */
package app.matrix;

import android.content.Context;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.constants.Constants;

import ctrip.business.performance.MonitorEnv;
import ctrip.business.performance.MonitorUtil;
import ctrip.business.performance.data.CTMonitorBlockModel;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.PerformanceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import monitor.block.BlockReporter;
import monitor.block.MonitorSession;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 处理 Matrix 上报的卡顿与 ANR 事件
 */
public class MatrixListener extends DefaultPluginListener {

    /**
     * Stores the current monitor session value under blockToken and then releases the session.
     * buildBlockModel calls this only when type is block, which covers every reportBlock call,
     * touch and idle-handler included, but never an ANR.
     */
    private static void putBlockToken(Map<String, Object> map) {
        map.put("blockToken", MonitorSession.current());
        MonitorSession.release();
    }

    private final BlockReporter reporter;

    public MatrixListener(Context context, BlockReporter reporter) {
        super(context);
        this.reporter = reporter;
    }

    /**
     * Technical fields go on the model itself, extra context goes into model.ext, and a flat set
     * of analytics values goes into ubtInfo. type decides whether a block token is attached, and
     * rawType is recorded as given.
     */
    private static CTMonitorBlockModel buildBlockModel(JSONObject content, String type, String rawType) {
        // optLong yields 0 and optString an empty string for missing keys, so absent fields become
        // zeros or empty text instead of failing.
        long timeEndMillis = content.optLong("time");
        long cost = content.optLong("cost");
        long mem = content.optLong("mem");
        long memFree = content.optLong("mem_free");
        String methodStack = content.optString("stack");
        String threadStack = content.optString("threadStack");
        String cpuUsage = content.optString("usage");
        String cpuApp = content.optString("cpu_app");
        String stackkey = extractStackKey(content);

        // time marks the end of the stall, so the start is derived from it: for time 10000 and
        // cost 700 the start is 9300.
        long timeStartMillis = timeEndMillis - cost;
        String currentPageId = MonitorEnv.getCurrentPageId();
        boolean isForeground = MonitorEnv.isForeground();
        String buildId = MonitorEnv.getPackageBuildId();
        String appId = MonitorEnv.getEnvTag();
        String txId = PerformanceUtil.thransactionID;

        CTMonitorBlockModel model = new CTMonitorBlockModel();
        model.isForeground = isForeground;
        model.thransactionID = txId;
        model.timeStartMillis = timeStartMillis;
        model.timeEndMillis = timeEndMillis;
        model.blockTimeMillis = cost;
        model.blockThreadTimeMillis = cost;
        model.stackTrace = threadStack;
        model.pageId = currentPageId;
        model.appId = appId;
        model.cpuRatio = cpuApp;
        model.deviceInfo = MonitorUtil.getDeviceInfo(MonitorEnv.getApplication());

        model.ext = MonitorEnv.getMonitorInfo();
        model.ext.put("pageFlow", CTUserPageFlow.INSTANCE().getCurrentLaunchPageFlow());
        model.ext.put("type", type);
        model.ext.put("rawType", rawType);
        model.ext.put("methodStack", methodStack);
        model.ext.put("methodStackKey", stackkey);
        model.ext.put("isForeground", isForeground);
        model.ext.put("deviceLevel", DeviceUtil.getDeviceTypeLevel().name());

        // crashPageInfo is added only when the page-flow helper returns a map; a null result
        // leaves the key absent.
        Map<String, String> pageFlowInfo = MonitorUtil.getPageFlowInfo(CTUserPageFlow.INSTANCE().getCurrentPageFlowExtInfo());
        if (pageFlowInfo != null) {
            model.ext.put("crashPageInfo", pageFlowInfo);
        }

        Map<String, Object> ubtMap = new HashMap<>();
        ubtMap.put("rawType", rawType);
        ubtMap.put("methodStack", methodStack);
        ubtMap.put("threadStack", threadStack);
        ubtMap.put("pageId", currentPageId);
        ubtMap.put("isForeground", isForeground);
        ubtMap.put("cpuUsage", cpuUsage);
        ubtMap.put("cpuApp", cpuApp);
        ubtMap.put("memTotal", mem);
        ubtMap.put("memFree", memFree);
        ubtMap.put("stackKey", stackkey);
        ubtMap.put("buildId", buildId);
        ubtMap.put("thransactionID", txId);
        ubtMap.put("timeStartMillis", MonitorUtil.formatTime(timeStartMillis));
        ubtMap.put("timeEndMillis", MonitorUtil.formatTime(timeEndMillis));
        ubtMap.put("blockTimeMillis", cost);
        // Page metadata is merged last, so any key it shares with the entries above replaces them.
        ubtMap.putAll(MonitorEnv.getPageMeta());
        if ("block".equals(type)) {
            putBlockToken(ubtMap);
        }
        model.ubtInfo = ubtMap;
        return model;
    }

    /**
     * Strips one trailing pipe from stackKey, so a|b| becomes a|b. Keys without a trailing pipe,
     * and the empty string optString returns for a missing key, come back unchanged.
     */
    private static String extractStackKey(JSONObject content) {
        String stackKey = content.optString("stackKey");
        String key = stackKey;
        if (StringUtil.isNotEmpty(key) && key.endsWith("|")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /**
     * ANR grouping state: anrTimeMillis holds when the current anrLocalId was created (-1 before
     * any ANR), and anrLocalId stays null until the first ANR arrives.
     */
    private volatile long anrTimeMillis = -1;
    private String anrLocalId;

    private void reportAnr(JSONObject content, String rawType) {
        // type and rawType are both the ANR kind, so no block token is attached. A fresh
        // abnormalId is saved to app_status storage before reporting, and the flag passed to the
        // reporter is true only for signal ANRs.
        CTMonitorBlockModel model = buildBlockModel(content, rawType, rawType);
        model.ext.put("anrLocalId", anrLocalId);
        String abnormalId = MonitorUtil.generateUniqueId();
        model.ext.put("abnormalId", abnormalId);
        CTKVStorage.getInstance().setString("app_status", "anrAbnormalId", abnormalId);
        reporter.reportAnr(model, "anr_system".equals(rawType));
    }

    private void reportBlock(final JSONObject content, final String rawType) {
        final CTMonitorBlockModel model = buildBlockModel(content, "block", rawType);
        // Blocks whose current page id is sdk_enter_background are dropped without a report.
        if ("sdk_enter_background".equals(model.pageId)) {
            return;
        }
        // 延时 200ms 后读取触摸卡顿标记并上报
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The touch flag is read only after the delay and cleared after reporting, so a
                // later block sees false unless the flag is set again.
                model.ext.put("touchBlock", PerformanceUtil.hasTouchBlock);
                model.ubtInfo.put("touchBlock", PerformanceUtil.hasTouchBlock);
                reporter.reportBlock(model, rawType);
                LogUtil.d("CTMonitor", "touch block: " + PerformanceUtil.hasTouchBlock);
                PerformanceUtil.hasTouchBlock = false;
            }
        }, 200L);
    }

    @Override
    public void onReportIssue(Issue issue) {
        // The parent listener runs first; only issues tagged Trace_EvilMethod with non-null
        // content go on to be reported.
        super.onReportIssue(issue);
        LogUtil.fmt("CTMonitorMatrix", "trip_main_thread_block: %s", issue);
        if ("Trace_EvilMethod".equals(issue.getTag())) {
            JSONObject contentObj = issue.getContent();
            if (contentObj == null) {
                return;
            }
            String detail = contentObj.optString("detail");
            // Each lag kind reports with its own rawType and adds a block event whose subType
            // names that kind.
            if (Constants.Type.NORMAL.toString().equals(detail)) {
                reportBlock(contentObj, "block");
                Map<String, String> blockEvent = new HashMap<>();
                blockEvent.put("type", "block");
                blockEvent.put("subType", "block");
                AppStatusUtils.addBlockEvent(blockEvent);
            } else if (Constants.Type.LAG_TOUCH.toString().equals(detail)) {
                reportBlock(contentObj, "touch");
                Map<String, String> blockEvent = new HashMap<>();
                blockEvent.put("type", "block");
                blockEvent.put("subType", "matrix_touch");
                AppStatusUtils.addBlockEvent(blockEvent);
            } else if (Constants.Type.LAG_IDLE_HANDLER.toString().equals(detail)) {
                reportBlock(contentObj, "idle_handler");
                Map<String, String> blockEvent = new HashMap<>();
                blockEvent.put("type", "block");
                blockEvent.put("subType", "idle_handler");
                AppStatusUtils.addBlockEvent(blockEvent);
            } else if (Constants.Type.SIGNAL_ANR.toString().equals(detail)) {
                long now = System.currentTimeMillis();
                // A signal ANR within 60000 ms of the current id's creation reuses anrLocalId;
                // otherwise a new id and timestamp are made. With an id created at t=0, a signal
                // at t=30000 keeps it and one at t=70000 gets a new one, because the window runs
                // from creation, not from the last signal.
                if (StringUtil.isNotEmpty(anrLocalId)) {
                    if (now - anrTimeMillis > 60000) {
                        anrTimeMillis = System.currentTimeMillis();
                        anrLocalId = UUID.randomUUID().toString();
                    }
                } else {
                    anrTimeMillis = System.currentTimeMillis();
                    anrLocalId = UUID.randomUUID().toString();
                }
                reportAnr(contentObj, "anr_system");
            } else if (Constants.Type.ANR.toString().equals(detail)) {
                // A custom ANR always starts a new id and resets the clock, so signal ANRs in the
                // following 60 s share its id.
                anrTimeMillis = System.currentTimeMillis();
                anrLocalId = UUID.randomUUID().toString();
                reportAnr(contentObj, "anr_custom");
            }
        }
    }
}
