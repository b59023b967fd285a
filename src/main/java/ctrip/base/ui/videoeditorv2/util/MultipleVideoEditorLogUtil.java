/*
 * Builds and sends tracking events for the video editor through CCLogUtil, or through UBTLogUtil
 * for the generation failure. Each method pairs a fixed event key with a parameter map. Most
 * methods either forward the caller's shared content map unchanged or copy it into a new map and
 * add event-specific keys. getLogBase and getPageCode derive the shared fields from the editor
 * config, and getLogVideoMetaInfoFromVideoMetaInfo turns player metadata into the form logged with
 * the final result.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.base.commoncomponent.util.CCLogUtil;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorResultCallbackModel;
import ctrip.base.ui.videoeditorv2.model.LogVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultipleVideoEditorLogUtil {
    /**
     * Returned by getPageCode whenever the config gives no page id.
     */
    public static final String DEFAULT_PAGE_CODE = "platform_widget_video_edit";

    /**
     * One method serves both the cover size shown and the size the user clipped to. isClipAct
     * picks the event key and also whether the size goes under trulySize or defaultSize. Caller
     * content is added afterwards, so its keys override that size key, and any exception is
     * printed and swallowed.
     */
    public static void videoCoverEditClip(boolean isClipAct, String sizeText, Map<String, Object> content) {
        try {
            String logName = isClipAct ? "c_platform_video_edit_cover_size" : "o_platform_video_edit_cover_size";
            Map<String, Object> logParams = new HashMap<>();
            logParams.put(isClipAct ? "trulySize" : "defaultSize", sizeText);
            if (content != null && !content.isEmpty()) {
                logParams.putAll(content);
            }
            CCLogUtil.logTrace(logName, logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other one-line methods here, forwards content as given, under a fixed key, without
     * copying it or checking it for null.
     */
    public static void callLog(Map<String, Object> content) {
        CCLogUtil.logTrace("o_platform_video_edit_call", content);
    }

    public static void reCreateLog(Map<String, Object> content) {
        // Sent as a metric with value 0 rather than as a trace.
        CCLogUtil.logMetric("o_video_edit_reCreate", 0F, content);
    }

    public static void seekLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_seek", content);
    }

    public static void pauseLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_pause", content);
    }

    public static void playLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_play", content);
    }

    public static void backLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_back", content);
    }

    /**
     * Sent through UBTLogUtil rather than CCLogUtil. The fixed keys are put first and content
     * last, so a caller key with the same name replaces them.
     */
    public static void generateVideoFaiLog(float generateTime, boolean isOutputFile, int errorCode, String errorMsg,
                                           String outputPath, Map<String, Object> content) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("code", errorCode);
        logParams.put("errorMsg", errorMsg);
        logParams.put("fileIsExists", isOutputFile);
        logParams.put("generateSpeedTime", generateTime);
        logParams.put("outputVideoPath", outputPath);
        // The available-disk value is divided by 1024 three times; for example 2147483648 becomes
        // 2.0.
        logParams.put("freeDiskSpace",
                (float) DeviceUtil.getDiskAvailableSize() / 1024F / 1024F / 1024F);
        if (content != null) {
            logParams.putAll(content);
        }
        UBTLogUtil.logTrace("c_platform_video_edit_tx_generate_fail", logParams);
    }

    public static void nextClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_next", content);
    }

    public static void videoCoverShowLog(Map<String, Object> content) {
        CCLogUtil.logTrace("o_platform_video_edit_cover", content);
    }

    public static void videoCoverTabClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_cover", content);
    }

    /**
     * Here content goes in first, so coverUrl and coverFrom always hold the passed values even if
     * content carries the same keys.
     */
    public static void coverComfirmLog(Map<String, Object> content, String coverVideoUrl, String source) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("coverUrl", coverVideoUrl);
        logParams.put("coverFrom", source);
        CCLogUtil.logTrace("c_platform_video_edit_cover_comfirm", logParams);
    }

    public static void coverCancelLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_cover_cancel", content);
    }

    public static void coverLocalClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_cover_local", content);
    }

    public static void videoFilterShowLog(Map<String, Object> content) {
        CCLogUtil.logTrace("o_platform_video_edit_videofilter", content);
    }

    public static void videoFilterTabClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_videofilter", content);
    }

    /**
     * Same copy-then-add pattern as coverComfirmLog; the copy leaves the caller's content map
     * unchanged.
     */
    public static void videofilterSytelLog(Map<String, Object> content, String filterName) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("filterName", filterName);
        CCLogUtil.logTrace("c_platform_video_edit_videofilter_sytle", logParams);
    }

    public static void videoClipShowLog(Map<String, Object> content) {
        CCLogUtil.logTrace("o_platform_video_edit_trim", content);
    }

    public static void videoClipTabClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_trim", content);
    }

    public static void trimComfirmLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_trim_comfirm", content);
    }

    public static void trimCancelLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_trim_cancel", content);
    }

    public static void videoStickerShowLog(Map<String, Object> content) {
        CCLogUtil.logTrace("o_platform_video_edit_sticker", content);
    }

    public static void videoStickerTabClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_sticker", content);
    }

    /**
     * Style and length clicks both store their label under cn_name and differ only in the event
     * key.
     */
    public static void videoStickerStyleClickLog(Map<String, Object> content, String styleName) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("cn_name", styleName);
        CCLogUtil.logTrace("c_platform_video_edit_sticker_sytle", logParams);
    }

    public static void videoStickerLengthClickLog(Map<String, Object> content, String lengthName) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("cn_name", lengthName);
        CCLogUtil.logTrace("c_platform_video_edit_sticker_length", logParams);
    }

    public static void musicShowLog(Map<String, Object> content) {
        CCLogUtil.logTrace("o_platform_video_edit_music", content);
    }

    public static void musicClickLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_music", content);
    }

    public static void musicStyleLog(Map<String, Object> content, String musicName) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("musicName", musicName);
        CCLogUtil.logTrace("c_platform_video_edit_music_style", logParams);
    }

    /**
     * The toast text is put before content, so a tipToast key in content wins.
     */
    public static void musicTipToastShowLog(String text, Map<String, Object> content) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("tipToast", text);
        if (content != null) {
            logParams.putAll(content);
        }
        CCLogUtil.logTrace("o_platform_video_edit_music_toast", logParams);
    }

    public static void musicCutLog(Map<String, Object> content) {
        CCLogUtil.logTrace("c_platform_video_edit_music_cut", content);
    }

    /**
     * The checkbox state is logged as the strings on and off, not as a boolean.
     */
    public static void musicVolumeLog(Map<String, Object> content, boolean isChecked) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("volume", isChecked ? "on" : "off");
        CCLogUtil.logTrace("c_platform_video_edit_music_volume", logParams);
    }

    /**
     * Uses logDevTrace, as do the preview error, TX instance and TX API logs below.
     */
    public static void cancelGenerateLog(Map<String, Object> content) {
        CCLogUtil.logDevTrace("o_platform_video_edit_cancel_generate", content);
    }

    /**
     * Combines the elapsed generation time, the callback model and the result video's metadata
     * into one event; any exception during conversion drops the whole event.
     */
    public static void callback_infoLog(boolean isEdit, float time, Map<String, Object> content,
                                        CTMultipleVideoEditorResultCallbackModel callbackModel,
                                        EditorPlayerVideoMetaInfo videoMetaInfo) {
        try {
            Map<String, Object> logParams = new HashMap<>();
            if (content != null) {
                logParams.putAll(content);
            }
            logParams.put("generateSpeedTime", time);
            // Fastjson turns the model into a JSON tree so isModifyEdit can be added before it is
            // serialized under info.
            JSONObject infoJO = (JSONObject) JSON.toJSON(callbackModel);
            infoJO.put("isModifyEdit", isEdit);
            logParams.put("info", infoJO.toJSONString());
            // Serialized separately under resultVideo; the helper below never throws, so a bad
            // path only leaves later fields unset.
            logParams.put("resultVideo", JSON.toJSONString(getLogVideoMetaInfoFromVideoMetaInfo(videoMetaInfo)));
            CCLogUtil.logTrace("c_platform_video_edit_callback_info", logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playerPreviewErrorLog(Map<String, Object> content, int code, String msg) {
        Map<String, Object> logParams = new HashMap<>();
        if (content != null) {
            logParams.putAll(content);
        }
        logParams.put("errorCode", code);
        logParams.put("errorMsg", msg);
        CCLogUtil.logDevTrace("o_platform_video_edit_preview_error", logParams);
    }

    /**
     * Creation and release share one event key and are told apart by operationName.
     */
    public static void logTXVideoEditorInstance(boolean create, String instanceId, String moduleName) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("operationName", create ? "create" : "release");
        logParams.put("txInstanceId", instanceId);
        logParams.put("operationFrom", moduleName);
        CCLogUtil.logDevTrace("o_platform_video_edit_tx_instance_create", logParams);
    }

    public static void logTXVideoEditorApiCall(String instanceId, String apiName) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("txInstanceId", instanceId);
        logParams.put("apiName", apiName);
        CCLogUtil.logDevTrace("o_platform_video_edit_tx_api_call_name", logParams);
    }

    /**
     * A null config and an empty page id both fall back to DEFAULT_PAGE_CODE.
     */
    public static String getPageCode(CTMultipleVideoEditorConfig config) {
        if (config == null || TextUtils.isEmpty(config.getPageId())) {
            return DEFAULT_PAGE_CODE;
        }
        return config.getPageId();
    }

    /**
     * Returns an empty map when editorConfig is null, dropping sourceVideoListString too; videos
     * is added only when that string is non-null. Each call builds a new map, so callers can add
     * keys freely.
     */
    public static Map<String, Object> getLogBase(CTMultipleVideoEditorConfig editorConfig,
                                                 String sourceVideoListString) {
        Map<String, Object> logParams = new HashMap<>();
        if (editorConfig != null) {
            // biztype, ext and source are put even when their getters return null.
            logParams.put("biztype", editorConfig.getBiztype());
            logParams.put("ext", editorConfig.getExt());
            logParams.put("source", editorConfig.getSource());
            if (sourceVideoListString != null) {
                logParams.put("videos", sourceVideoListString);
            }
        }
        return logParams;
    }

    /**
     * Fields are filled in order inside the try. A failure, such as a null argument, leaves the
     * fields after it unset, and the object is still returned.
     */
    public static LogVideoMetaInfo getLogVideoMetaInfoFromVideoMetaInfo(
            EditorPlayerVideoMetaInfo videoMetaInfo) {
        LogVideoMetaInfo videoMetaInfo1 = new LogVideoMetaInfo();
        try {
            videoMetaInfo1.path = videoMetaInfo.videoPath;
            // Duration is divided by 1000, e.g. 15500 becomes 15.5.
            videoMetaInfo1.length = videoMetaInfo.videoDuration / 1000F;
            videoMetaInfo1.width = videoMetaInfo.width;
            videoMetaInfo1.height = videoMetaInfo.height;
            videoMetaInfo1.bitrate = videoMetaInfo.bitrate;
            // File.length gives 0 for a missing file, so fileSize is then 0; size is the byte
            // count divided by 1024, e.g. 2048 becomes 2.0.
            File file = new File(videoMetaInfo.videoPath);
            long fileLength = file.length();
            videoMetaInfo1.fileSize = fileLength;
            videoMetaInfo1.size = (float) fileLength / 1024F;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoMetaInfo1;
    }
}
