/*
 * Uploads images requested by a plugin call and reports both per-file progress and the final list
 * as JSON. uploadImages parses the options and starts a CtripFileUploader. It broadcasts each
 * finished file through CtripEventCenter under the upload_file_process_msg_tag message, and passes
 * the completed list to UploadImagesCompleteCallback. Both paths map uploader results through
 * toResultItem, so progress and completion share one item shape. isCTUnifiedUploadImages is a
 * separate switch read from remote mobile config.
 */
package ctrip.business.plugin.util;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.CallbackImageUploadResultItem;
import ctrip.business.plugin.model.UploadImageParams;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImagesPluginUtil {

    public interface UploadImagesCompleteCallback {
        void onUploadImagesComplete(JSONObject response);
    }

    static void notifyUploadProcess(CtripFileUploader.UploadResultInfo item) {
        sendUploadProgress(item);
    }

    static JSONObject toImagesJson(ArrayList<CtripFileUploader.UploadResultInfo> images) {
        return buildImagesJson(images);
    }

    /**
     * Progress for a null item is dropped. If the item cannot be converted, the message is still
     * sent, just without the image key.
     */
    private static void sendUploadProgress(CtripFileUploader.UploadResultInfo item) {
        if (item == null) return;
        CallbackImageUploadResultItem resultItem = toResultItem(item);

        JSONObject obj = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(JsonUtils.toJson(resultItem));
            obj.putOpt("image", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 发送上传进度消息
        CtripEventCenter.getInstance().sendMessage(
                "upload_file_process_msg_tag", obj);
    }

    /**
     * A null entry yields a default item rather than null, so a converted list keeps one entry per
     * uploader result.
     */
    private static CallbackImageUploadResultItem toResultItem(CtripFileUploader.UploadResultInfo uploadItem) {

        CallbackImageUploadResultItem item = new CallbackImageUploadResultItem();

        if (uploadItem == null) {
            return item;
        }

        item.success = uploadItem.uploadResult;
        item.remoteUrl = uploadItem.remoteFilePath;
        item.localPath = uploadItem.localFilePath;
        item.uploadedFileName = uploadItem.remoteFileName;
        item.isCompressed = uploadItem.isCompressed;

        return item;
    }

    /**
     * A null input list is treated like an empty one. The images key is missing only when the JSON
     * conversion throws.
     */
    private static JSONObject buildImagesJson(ArrayList<CtripFileUploader.UploadResultInfo> uploadResultInfos) {
        List<CallbackImageUploadResultItem> resultItems = new ArrayList<>();
        if (uploadResultInfos != null) {
            for (CtripFileUploader.UploadResultInfo uploadResultInfo : uploadResultInfos) {
                CallbackImageUploadResultItem item = toResultItem(uploadResultInfo);
                resultItems.add(item);
            }
        }

        JSONObject obj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(JsonUtils.toJson(resultItems));
            obj.putOpt("images", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reads the CTUnifiedUploadImages flag from the AlbumOrder config category. A missing
     * category, a missing key or any parse error leaves it false.
     */
    public static boolean isCTUnifiedUploadImages() {
        boolean isExperiment = false;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (model != null) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(model.configContent);
                isExperiment = jsonObject.getBooleanValue("CTUnifiedUploadImages");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExperiment;
    }

    public static void uploadImages(String options, InvokFromPlatform platform, final UploadImagesCompleteCallback callback) {

        CtripFileUploader.logUploadImagesInit(options, platform);

        UploadImageParams uploadParams = PluginJsonUtil.parseModel(options, UploadImageParams.class);
        // Unparseable or empty options still complete the call with an empty JSON object that has
        // no images key, so the caller is not left waiting.
        if (uploadParams == null) {
            if (callback != null) {
                callback.onUploadImagesComplete(new JSONObject());
            }
            return;
        }

        CtripFileUploader imageUploader = new CtripFileUploader();
        // Static flag shared on the uploader, set to false here before each plugin-driven upload.
        CtripFileUploader.isCallFromNativeFroLog = false;

        imageUploader.uploadImageFileList(uploadParams.parseOptions(), uploadParams.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultList) {
                // Without a callback the finished list is not converted at all.
                if (callback != null) {
                    JSONObject jsonObject = toImagesJson(resultList);
                    callback.onUploadImagesComplete(jsonObject);
                }
            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadedFileInfo) {
                notifyUploadProcess(uploadedFileInfo);
            }
        });
    }
}
