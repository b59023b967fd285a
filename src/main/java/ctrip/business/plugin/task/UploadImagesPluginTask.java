/*
 * Uploads the images described by H5BaseImagePlugin.Params through CtripFileUploader and reports
 * the outcome as JSON. uploadImagesWork sets up a listener that sends each per-file progress
 * report to H5BaseImagePlugin.sendImageUploadProcessMessage. When the upload finishes,
 * uploaderResultTransToJsonObject turns the result list into an object with an images array, which
 * the UploadImagesCallback receives.
 */
package ctrip.business.plugin.task;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
public class UploadImagesPluginTask {

    /**
     * A null params produces an immediate callback with an empty JSONObject, with no images key,
     * and no upload starts.
     */
    public static void uploadImagesWork(H5BaseImagePlugin.Params params, InvokFromPlatform invokFromPlatform, final UploadImagesCallback uploadCallback) {
        if (params == null) {
            if (uploadCallback != null) {
                uploadCallback.uploadImagesResult(new JSONObject());
            }
            return;
        }
        CtripFileUploader fileUploader = new CtripFileUploader();
        CtripFileUploader.UploadFileListCallBack uploadListener = new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultList) {
                if (uploadCallback != null) {
                    uploadCallback.uploadImagesResult(uploaderResultTransToJsonObject(resultList));
                }
            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo result) {
                H5BaseImagePlugin.sendImageUploadProcessMessage(result);
            }
        };
        fileUploader.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(), uploadListener);
    }

    /**
     * Translates each upload result into an ImageResult, in order, then serializes the list and
     * re-parses it as a JSONArray under images. A null or empty list still gives {"images": []}.
     * If that step throws a JSONException, the returned object has no images key.
     */
    public static JSONObject uploaderResultTransToJsonObject(ArrayList<CtripFileUploader.UploadResultInfo> uploadResultList) {
        List<H5BaseImagePlugin.ImageResult> imageResultList = new ArrayList<H5BaseImagePlugin.ImageResult>();
        if (uploadResultList != null) {
            for (CtripFileUploader.UploadResultInfo uploadResultInfo : uploadResultList) {
                H5BaseImagePlugin.ImageResult imageResult = H5BaseImagePlugin.translateImageResult(uploadResultInfo);
                imageResultList.add(imageResult);
            }

        }
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.putOpt("images", new JSONArray(JsonUtils.toJson(imageResultList)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson;
    }


    public interface UploadImagesCallback {
        void uploadImagesResult(JSONObject imageUploadJson);
    }

}
