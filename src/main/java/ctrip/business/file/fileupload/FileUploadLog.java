/*
 * Builds and sends upload metrics through the media-tools log API. It sends one call record per
 * upload request, one success or fail record per file, and one batch record after every task has
 * finished. Failure details are packed into a single JSON string under the failReason key, so they
 * can be merged into a task's extras map. Every metric is sent with the value 0, so only the key
 * and the parameter map carry information.
 */
package ctrip.business.file.fileupload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.business.file.fileupload.model.CTFileUploadParams;
import ctrip.business.file.fileupload.model.FailReasonModel;
import ctrip.business.file.fileupload.model.ResultFileModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传日志上报工具类。
 *
 * <p>负责拼装上传相关的失败原因与指标数据，并通过 CTMediaTools 日志接口上报：
 * 上传调用（o_bbz_file_upload_call）、批量上传结果（success/fail）、
 * 单文件上传结果（single_success/single_fail）。
 */
class FileUploadLog {

    /** 构造失败原因 Map，键 failReason 的值为 {@link FailReasonModel} 的 JSON */
    static Map<String, Object> failReasonMap(int httpCode, int apolloCode, String messageDetail) {
        FailReasonModel failReasonModel = new FailReasonModel(httpCode, apolloCode, messageDetail);
        Map<String, Object> failReason = new HashMap<>();
        // The model is stored as a JSON string, so the entry stays a flat string when it is merged
        // into extras and logged.
        failReason.put("failReason", JSON.toJSONString(failReasonModel));
        return failReason;
    }

    /**
     * 多文件上传结果上报：汇总各任务结果并按全部成功与否选择成功/失败指标
     */
    static void logUploadResults(List<FileUploadTask> tasks) {
        // Exceptions are swallowed here because FileUploader calls this before it posts the
        // completion callback, and an escaping exception would skip that callback.
        try {
            JSONArray filesJson = new JSONArray();
            boolean allSuccess = true;
            for (FileUploadTask task : tasks) {
                ResultFileModel result;
                ResultFileModel r = task.result;
                // A task with no result still adds an entry, built from a default model.
                if (r == null) {
                    result = new ResultFileModel();
                } else {
                    result = r;
                }
                // Serializing and parsing again gives a mutable JSONObject that the extras can be
                // added to.
                JSONObject json = JSON.parseObject(JSON.toJSONString(result));
                // A single task not marked 1 switches the whole batch to the fail metric. For
                // example, three tasks with success 1, 1, 0 log o_bbz_file_upload_fail.
                if (result.success != 1) {
                    allSuccess = false;
                }
                // 将任务的附加参数合并到上报数据中
                for (String key : task.getExtras().keySet()) {
                    // Extras overwrite result fields with the same name, and non-null values are
                    // stored as strings. For example, fileSize 2048 becomes "2048".
                    json.put(key, task.getExtras().get(key) != null ? String.valueOf(task.getExtras().get(key)) : null);
                }
                filesJson.add(json);
            }
            String metricDebugKey = allSuccess ? "o_bbz_file_upload_success" : "o_bbz_file_upload_fail";
            Map<String, Object> statParam = new HashMap<>();
            // The whole per-file array is sent as one JSON string under the files key.
            statParam.put("files", filesJson.toJSONString());
            CTMediaToolsLogApiProvider.logMetric(metricDebugKey, 0.0f, statParam);
        } catch (Exception ignored) {
        }
    }

    /** 上传调用日志上报（记录入参 ext 与 files） */
    static void logUploadCall(CTFileUploadParams params) {
        // If params is null, the NullPointerException is swallowed and the call metric still goes
        // out with an empty map.
        Map<String, Object> logParams = new HashMap<>();
        try {
            logParams.put("ext", params.ext != null ? JSON.toJSONString(params.ext) : "");
            logParams.put("files", JSON.toJSONString(params.files));
        } catch (Exception ignored) {
        }
        CTMediaToolsLogApiProvider.logMetric("o_bbz_file_upload_call", 0.0f, logParams);
    }

    /** 单文件上传结果指标上报 */
    static void logSingleUpload(boolean success, Map<String, Object> extras) {
        // The caller decides success; FileUploadTask passes true only when it received a non-empty
        // URL.
        String metricDebugKey = success
                ? "o_bbz_file_upload_single_success"
                : "o_bbz_file_upload_single_fail";
        // The caller's map is passed as it is, so it carries filePath, the ext entries, fileSize,
        // the uploaded URL and name, and any fail reason.
        CTMediaToolsLogApiProvider.logMetric(metricDebugKey, 0.0f, extras);
    }
}
