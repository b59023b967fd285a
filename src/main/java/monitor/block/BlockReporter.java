/*
 * Turns a stall ("block") or ANR model into an upload. It logs metrics, serializes the model with
 * Gson, wraps that JSON string under "key" in a JSONObject and posts it over HTTP. For a system
 * ANR the body is first stored in DomainStorage and removed only when a response arrives, and such
 * ANRs are throttled through lastAnrTime. reportAnr also starts two background uploads, a window
 * screenshot and a zip of the ANR directory; their file names go into the model's ext map before
 * serialization so the report points to them.
 */
package monitor.block;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.upload.CTApmUploadManager;
import ctrip.android.service.upload.CTCrashWindowImageManager;
import ctrip.android.service.upload.CTUploadFileImageCallback;
import ctrip.android.service.upload.CTUploadFileImageModel;
import ctrip.business.performance.CTMonitorEventListener;
import ctrip.business.performance.data.CTMonitorBlockModel;
import ctrip.business.performance.AbnormalReporter;
import ctrip.business.performance.ApmPaths;
import ctrip.business.performance.MonitorEnv;
import ctrip.business.performance.MonitorUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import tracking.UbtLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BlockReporter {
    private Gson gson;
    private final boolean anrEnabled;
    private final boolean blockEnabled;
    /**
     * The starting value of -1 makes the first difference from currentTimeMillis far above two
     * minutes, so the first system ANR always passes the throttle.
     */
    private long lastAnrTime = -1L;

    public BlockReporter(boolean blockEdEnabled, boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
        this.blockEnabled = blockEdEnabled;
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }


    /**
     * Never returns null, so callers can assign the result directly; for example ("abcdef", 3)
     * gives "abc" and null gives "".
     */
    private static String truncate(String str, int size) {
        if (str == null) return "";
        else if (str.length() > size) return str.substring(0, size);
        return str;
    }

    /**
     * Missing keys, non-String values and empty strings all come back as "", so callers only need
     * one isEmpty test.
     */
    private static String getStringValue(Map<String, Object> map, String key) {
        Object valueObj = map.get(key);
        if (valueObj instanceof String) {
            String value = (String) valueObj;
            if (StringUtil.isNotEmpty(value)) return value;
        }
        return "";
    }

    private static void logBlockMetric(CTMonitorBlockModel blockModel) {
        // The metric value is the block duration in seconds: 2500 ms gives 2.5.
        UBTLogUtil.logMetric("o_block_report", blockModel.blockTimeMillis / 1000.0F, blockModel.ubtInfo);
    }

    /**
     * Static entry point that the anonymous HTTP callback in uploadReport uses to reach the
     * instance's logging.
     */
    static void logResponse(BlockReporter blockReporter, long startAt, Object info) {
        blockReporter.logReportResult(startAt, info);
    }

    private void logReportResult(long startAt, Object info) {
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("CTMonitor", "ReportBlock total cost: " + (System.currentTimeMillis() - startAt) + "ms");
            LogUtil.e("CTMonitor", "ReportBlock result:" + info);
        }
    }

    /**
     * A null list means no listeners are registered. Every listener receives the same ubtInfo map
     * instance, not a copy.
     */
    private void notifyListeners(String event, Map<String, Object> ubtInfo) {
        List<CTMonitorEventListener> listeners = MonitorEnv.getEventListeners();
        if (listeners == null) return;
        for (CTMonitorEventListener listener : listeners) {
            listener.onEvent(event, ubtInfo);
        }
    }

    /**
     * startAt is taken before serialization, so the cost logged later includes encoding time. The
     * Gson output is stored as a string value, so the body is JSON inside JSON. If building it
     * fails, nothing is cached or uploaded.
     */
    private void cacheBlockReport(CTMonitorBlockModel blockModel, boolean isAnr) {
        long startAt = +System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        String json = gson.toJson(blockModel);
        String body;
        try {
            jsonObject.put("key", json);
            body = jsonObject.toString();
        } catch (Exception e) {
            LogUtil.e("CTMonitorBlockDataManager", "json error: ", e);
            return;
        }
        // Only system ANR bodies are persisted. The entry stays until uploadReport gets a
        // response, and a later ANR overwrites it because the key is fixed.
        if (isAnr) {
            LogUtil.e("CTMonitor", "cache system anr");
            DomainStorage.putValue("CTMonitorSystemAnrCache", body);
        }
        uploadReport(body, startAt, isAnr);
    }

    public void reportAnr(final CTMonitorBlockModel blockModel, boolean isAnr) {
        // An empty stack is replaced with the current main-thread stack; otherwise the supplied
        // stack is only trimmed.
        if (StringUtil.isEmpty(blockModel.stackTrace)) {
            blockModel.stackTrace = MonitorUtil.getMainThreadStack();
        } else {
            blockModel.stackTrace = blockModel.stackTrace.trim();
        }
        // This metric is logged on every call, including background or disabled cases that return
        // on the next line.
        UBTLogUtil.logMetric("o_anr_report", 1F, blockModel.ubtInfo);
        if (!blockModel.isForeground || !anrEnabled) return;
        // The screenshot name is made before the throttle check so the abnormal event, the ext map
        // and the screenshot upload share one name.
        final String screenImageName =
                CTCrashWindowImageManager.createFileNameWithUUID(UUID.randomUUID().toString(), "anr");
        if (isAnr) {
            // Example: if the last reported ANR was at 100000 ms, a call at 200000 is dropped
            // (difference 100000) and one at 221000 is reported. Dropped calls do not move
            // lastAnrTime.
            long curAnrTime = System.currentTimeMillis();
            // system ANRs are reported at most once every two minutes
            if (curAnrTime - lastAnrTime <= 120 * 1000) {
                LogUtil.e("CTMonitorBlockDataManager", "block system anr");
                return;
            } else {
                LogUtil.e("CTMonitorBlockDataManager", "report system anr");
                lastAnrTime = curAnrTime;
            }
            UBTLogUtil.logDevTrace("o_anr_report_start", MonitorEnv.getMonitorInfo());
            AppStatusUtils.markStatus("12");
            Map<String, String> crash = new HashMap<>();
            crash.put("type", "anr");
            AppStatusUtils.addAnrEvent(crash);
            UbtLogger ubtLogger = UbtLogger.INSTANCE;
            if (ubtLogger.isEnabled()) {
                ubtLogger.logMetric("o_anr_report", 1f, "Anr", Collections.emptyMap(), blockModel.ubtInfo);
            }

            // The abnormal event links the stored anrAbnormalId with the page and the screenshot
            // name.
            Map<String, Object> ubt = new HashMap<>();
            ubt.put("abnormalId", CTKVStorage.getInstance().getString("app_status", "anrAbnormalId", ""));
            ubt.put("pageId", blockModel.pageId);
            ubt.put("screenImage", screenImageName);
            AbnormalReporter.report("Anr", 1.0, ubt);
        }
        // Both ANR kinds get a thread dump and logcat text, with logcat capped at 200,000
        // characters to bound the payload.
        blockModel.thread = MonitorUtil.getThreadDump();
        blockModel.logcat = truncate(MonitorUtil.getLogcat(), 200 * 1000);
        // These ext entries must be set before cacheBlockReport serializes the model, or the
        // report would not name the files uploaded afterwards.
        final String traceFileName = "anr_trace_" + UUID.randomUUID().toString() + ".zip";
        blockModel.ext.put("screenShotFileName", screenImageName);
        blockModel.ext.put("traceFile", traceFileName);

        // Caching and upload start on the calling thread. The two background tasks below run
        // independently of the report upload's outcome.
        cacheBlockReport(blockModel, isAnr);

        // Uploads the current window image under the name already written into ext, with no result
        // callback.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CTUploadFileImageModel uploadFileImageModel = new CTUploadFileImageModel();
                uploadFileImageModel.filename = screenImageName;
                uploadFileImageModel.channel = "bbz_baseframework";
                CTCrashWindowImageManager.uploadCrashCurrentWindowImage(FoundationContextHolder.getCurrentActivity(), uploadFileImageModel, null);
            }
        });
        // Runs after a 2000 ms delay. The zip is uploaded only if the ANR directory exists, is
        // non-empty, zips successfully and is under 2 MiB (2,097,152 bytes). Each failed check
        // sets its own message for the shared error report at the end.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> errorMsg;
                String errorMessage = null;
                String anrPath = ApmPaths.anrDir;
                final File anrDir = new File(anrPath);
                if (anrDir.isDirectory()) {
                    File[] files = anrDir.listFiles();
                    if (files != null && files.length > 0) {
                        String zipFile = ApmPaths.anrZipPath;
                        if (MonitorUtil.zipFiles(anrPath, zipFile)) {
                            long size = new File(zipFile).length();
                            if (size < 2 * 1024 * 1024) {
                                CTUploadFileImageModel uploadFileImageModel = new CTUploadFileImageModel();
                                uploadFileImageModel.filename = traceFileName;
                                uploadFileImageModel.channel = "bbz_baseframework";
                                CTApmUploadManager.uploadFile(zipFile, "application/zip", uploadFileImageModel, new CTUploadFileImageCallback() {
                                    @Override
                                    public void onResult(ResultStatus status, JSONObject result) {
                                        // A failed upload is reported. Old files are deleted on
                                        // both outcomes, but only after the upload callback fires.
                                        if (status != ResultStatus.SUCCESS) {
                                            Map<String, Object> errorMsg = new HashMap<>();
                                            errorMsg.put("errorDetail", status.toString());
                                            MonitorUtil.reportError("anr_trace", errorMsg);
                                        }
                                        MonitorUtil.deleteOldFiles();
                                    }
                                });
                                // The early return keeps the error report below from firing after
                                // an upload has been started.
                                return;
                            } else {
                                errorMessage = "file too large: " + size;
                            }
                        } else {
                            errorMessage = "zip failed";
                        }
                    } else {
                        errorMessage = "file not exists";
                    }
                } else {
                    errorMessage = "anr path not dir";
                }
                // Reached only when one of the directory, zip or size checks failed.
                errorMsg = new HashMap<>();
                errorMsg.put("errorDetail", errorMessage);
                MonitorUtil.reportError("anr_trace", errorMsg);
                MonitorUtil.deleteOldFiles();
            }
        }, 2000L);
    }

    /**
     * A "block" event with no stackKey on an MCD package is only recorded as an error trace plus
     * metric and is never uploaded. Other events log the metric and are uploaded when the app is
     * foreground and blocking reports are enabled. Listeners are notified in both branches.
     */
    public void reportBlock(final CTMonitorBlockModel blockModel, String event) {
        Map<String, Object> ubtInfo = blockModel.ubtInfo;
        String stackKey = getStringValue(ubtInfo, "stackKey");
        if ("block".equals(event) && StringUtil.isEmpty(stackKey) && ctrip.android.basebusiness.env.Package.isMCDPackage()) {
            if (StringUtil.isEmpty(getStringValue(ubtInfo, "threadStack"))) {
                // This writes into the model's own ubtInfo, so listeners later see the filled
                // threadStack.
                ubtInfo.put("threadStack", MonitorUtil.getMainThreadStack());
            }
            // A copy is used so that errorType stays out of the ubtInfo that listeners receive.
            Map<String, Object> tmpUbt = new HashMap<>(blockModel.ubtInfo);
            tmpUbt.put("errorType", "stackKeyEmpty");
            UBTLogUtil.logDevTrace("o_apm_error", tmpUbt);
            logBlockMetric(blockModel);
        } else {
            logBlockMetric(blockModel);
            if (blockModel.isForeground && blockEnabled) {
                cacheBlockReport(blockModel, false);
            }
        }
        notifyListeners("event_slow_method", ubtInfo);
    }

    public void uploadReport(final String body, final long startAt, final boolean isAnr) {
        // The payload size logged below is the UTF-8 byte count, not the character count.
        byte[] pkg = body.getBytes(StandardCharsets.UTF_8);
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("CTMonitor", "ReportBlock encode [cost "
                    + (System.currentTimeMillis() - startAt) + "ms], [payload " + pkg.length + "]");
        }
        try {
            CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("https://m.monitor.example/restapi/soa2/11600/collectAnrMsgV2",
                    pkg, JSONObject.class);
            request.disableSOTPProxy(true);
            // Callbacks run off the main thread, so the storage removal in onResponse happens on a
            // background thread.
            request.setCallbackToMainThread(false);
            CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
                @Override
                public void onError(CTHTTPError ctHttpError) {
                    // Errors are only logged, so a cached system ANR body stays in storage.
                    logResponse(BlockReporter.this, startAt, ctHttpError.exception);
                }

                @Override
                public void onResponse(CTHTTPResponse<JSONObject> ctHttpResponse) {
                    logResponse(BlockReporter.this, startAt, ctHttpResponse.responseBean);
                    // Any delivered response clears the cached ANR body; the response content is
                    // not checked first.
                    if (isAnr) {
                        LogUtil.e("CTMonitor", "clear system anr");
                        DomainStorage.remove("CTMonitorSystemAnrCache");
                        UBTLogUtil.logDevTrace("o_anr_report_success", null);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are logged like a result and
            // leave any cached body in place.
            logReportResult(startAt, e);
        }
    }
}
