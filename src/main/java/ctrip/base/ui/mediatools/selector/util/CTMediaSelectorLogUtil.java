/*
 * Builds and sends tracking logs for the media selector: selection results, item clicks,
 * permission states, error or filtered items, and task failures. Each method fills a fresh map and
 * sends it under a fixed event key. Most send through UBTLogUtil as a trace or dev trace, and one
 * sends through CTMediaToolsLogApiProvider. Models are serialized with fastjson; where that can
 * throw, the exception is swallowed and the field is left out. The error and filter logs are sent
 * only when the remote config's logErrorData flag is on.
 */
package ctrip.base.ui.mediatools.selector.util;

import com.alibaba.fastjson.JSON;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorCallbackLogModel;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTMediaSelectorLogUtil {

    /**
     * 按钮使用次数
     *
     * @param selectedMediaInfoList 已选数组
     * @param extParams 额外参数
     */
    public static void allSelectedCallBackLog(List<CTMediaSelectorMediaInfo> selectedMediaInfoList, Map<String,Object> extParams) {
        // A null list logs nothing. An empty list still logs count 0, mediatype "picture" and an
        // empty JSON array.
        if (selectedMediaInfoList == null){ return;}
        Map<String, Object> datas = new HashMap<String, Object>();
        if (extParams != null && !extParams.isEmpty()){
            // Caller parameters go in first, so count, mediatype and selectInfo written below
            // replace any keys with the same names.
            datas.putAll(extParams);
        }
        List<CTMediaSelectorCallbackLogModel> logModelList = new ArrayList<>();
        // The type becomes "video" as soon as any selected item is a CTMediaSelectorVideoInfo and
        // stays "picture" otherwise, so two images plus one video log "video".
        String mediaType = "picture";
        for (CTMediaSelectorMediaInfo selectedMediaModel : selectedMediaInfoList) {
            CTMediaSelectorCallbackLogModel callBackModel = new CTMediaSelectorCallbackLogModel();
            callBackModel.index = selectedMediaModel.getIndex();
            callBackModel.album = selectedMediaModel.getCurrentAlbum();
            callBackModel.path = selectedMediaModel.getOriginalFilePath();
            logModelList.add(callBackModel);
            if (selectedMediaModel instanceof CTMediaSelectorVideoInfo){
                mediaType = "video";
            }
        }
        datas.put("count",selectedMediaInfoList.size());
        datas.put("mediatype",mediaType);
        datas.put("selectInfo", JSON.toJSONString(logModelList));
        UBTLogUtil.logTrace("o_img_selected_callback", datas);
    }


    /**
     * Encodes each permission group as 1 when checkHasPermissions reports true and as 2 otherwise,
     * under the keys camera, audio and photo. Only the photo permissions are supplied by the
     * caller.
     */
    private static Map<String, Object> getPermissionMap(String[] photoPermissions){
        Map<String, Object> datas = new HashMap<String, Object>();
        boolean shouldReadData = CTMediaToolsPermissionsUtil.checkHasPermissions(CTMediaToolsPermissionsUtil.getOpenCameraPermissions());
        datas.put("camera",shouldReadData ? 1 : 2);
        shouldReadData = CTMediaToolsPermissionsUtil.checkHasPermissions(CTMediaToolsPermissionsUtil.getAudioPermissions());
        datas.put("audio",shouldReadData ? 1 : 2);
        shouldReadData = CTMediaToolsPermissionsUtil.checkHasPermissions(photoPermissions);
        datas.put("photo",shouldReadData ? 1 : 2);
        return datas;
    }

    public static void itemClick(CTMediaSelectorMediaInfo selectedMediaModel, int selected,String clickType) {
        Map<String, Object> datas = new HashMap<String, Object>();
        if (selectedMediaModel != null){
            try {
                // A serialization failure is ignored, so the click is still logged, just without
                // itemDataStr.
                datas.put("itemDataStr", JSON.toJSONString(selectedMediaModel));
            }catch (Exception e){
            }
        }
        datas.put("imagePickerVersion","v3");
        datas.put("behavior",clickType);
        datas.put("returnCode",selected);
        UBTLogUtil.logDevTrace("o_asset_select_item_info", datas);
    }

    public static void logCall(Map<String, Object> datas) {
        UBTLogUtil.logTrace("o_img_call", datas);
    }


    public static void mediaSelectedCallBackLog(String from, String resultStr) {
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("dataFrom", from);
        datas.put("callBackData", resultStr);
        // Sent as a dev trace through CTMediaToolsLogApiProvider rather than UBTLogUtil.
        CTMediaToolsLogApiProvider.logDevTrace("o_img_selected_callback_data", datas);
    }


    /**
     * 图片选择初始化参数权限日志
     */
    public static void logInitPermissionInfo(Map<String, Object> paramsDatas, String[] photoPermissions) {
        Map<String, Object> datas = getPermissionMap(photoPermissions);
        if (paramsDatas != null){
            // Caller data is merged after the permission map, so caller keys named camera, audio
            // or photo replace the measured values.
            datas.putAll(paramsDatas);
        }
        UBTLogUtil.logTrace("o_asset_selected_permission_info", datas);
    }

    /**
     * 图片选择结果媒体权限
     */
    public static void logResultPermissionDataInfo(Map<String, Object> paramsDatas, int totalSelect, String[] photoPermissions){
        Map<String, Object> datas = getPermissionMap(photoPermissions);
        if (paramsDatas != null){
            datas.putAll(paramsDatas);
        }
        // Written last, so it wins over any "count" key in paramsDatas.
        datas.put("count", totalSelect);
        UBTLogUtil.logTrace("o_asset_selected_data_info", datas);
    }

    public static void logErrorData(CTMediaSelectorMediaInfo selectedMediaModel) {
        // When the config flag is off, nothing is built or sent.
        if (CTMediaSelectorMCDConfigUtil.logErrorData()){
            Map<String, Object> datas = new HashMap<String, Object>();
            if (selectedMediaModel != null){
                try {
                    datas.put("itemDataStr", JSON.toJSONString(selectedMediaModel));
                }catch (Exception e){
                }
            }
            datas.put("imagePickerVersion","v3");
            UBTLogUtil.logDevTrace("o_asset_select_error_data", datas);
        }
    }

    public static void logFilterData( CTMediaSelectorAlbumInfo albumItemModel) {
        // Gated by the same logErrorData flag as the error-data log.
        if (CTMediaSelectorMCDConfigUtil.logErrorData()){
            Map<String, Object> datas = new HashMap<String, Object>();
            if (albumItemModel != null){
                try {
                    datas.put("itemDataStr", JSON.toJSONString(albumItemModel));
                }catch (Exception e){
                }
            }
            datas.put("imagePickerVersion","v3");
            datas.put("dateType","Album");
            UBTLogUtil.logDevTrace("o_asset_select_filter", datas);
        }
    }


    public static void logTaskError(Throwable throwable, String errorMsg) {
        Map<String, Object> datas = new HashMap<String, Object>();
        // A null throwable sends only the message and version; errorMsg is stored even when null.
        if (throwable != null){
            datas.put("throwableStackTrace", ThreadUtils.getStackTraceString(throwable.getStackTrace()));
            datas.put("throwable_toString", throwable.toString());
        }
        datas.put("errorMsg", errorMsg);
        datas.put("imagePickerVersion","v3");
        UBTLogUtil.logDevTrace("o_img_task_error", datas);
    }
}
