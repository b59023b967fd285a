/*
 * Runs a unified file upload from a JSON request: the string is parsed into CTFileUploadParams and
 * given to FileUploader.upload, and the CTFileUploadResultModel passed to onComplete is converted
 * back to a JSONObject for the listener.
 */
package ctrip.business.plugin.util;

import ctrip.business.file.fileupload.FileUploadCallback;
import ctrip.business.file.fileupload.FileUploader;
import ctrip.business.file.fileupload.model.CTFileUploadParams;
import ctrip.business.file.fileupload.model.CTFileUploadResultModel;

import org.json.JSONObject;

public class CTFileUploadPluginUtil {

    public interface OnFileUploadPluginListener {
        void onResult(JSONObject jsonObject);
    }

    /**
     * 统一文件上传
     *
     * @param jsonStr  CTFileUploadParams序列化字符串
     */
    public static void uploadFiles(String jsonStr, final OnFileUploadPluginListener listener) {
        CTFileUploadParams params = PluginJsonUtil.parseModel(jsonStr, CTFileUploadParams.class);

        FileUploader.upload(params, new FileUploadCallback() {
            @Override
            public void onComplete(CTFileUploadResultModel modelResult) {
                // The listener receives the converted result whenever the uploader calls
                // onComplete, on whatever thread the uploader uses.
                listener.onResult(PluginJsonUtil.toJsonObject(modelResult));
            }
        });
    }
}
