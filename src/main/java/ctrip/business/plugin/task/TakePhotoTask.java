/*
 * Parses a JSON string of album-filter parameters, starts the camera with a matching
 * AlbumFilterConfig and turns the captured photo into a JSON result for the caller. takePhoto
 * parses the string with fastjson and passes the outcome to startCamera. startCamera decides
 * whether the system camera is used and launches CameraStartManager on the UI thread. When the
 * camera reports back, buildResultJson builds an object holding an images entry, with originImage
 * and filterImage, and an imagesInfo array with one image-info entry, and OnTakePhotoTaskCallback
 * receives it.
 */
package ctrip.business.plugin.task;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoTask {

    /**
     * Called from inside the camera's onResult with the object built by buildResultJson.
     */
    public interface OnTakePhotoTaskCallback {
        void onResultCallback(JSONObject resultJson);
    }


    /**
     * Package-visible entry point that returns the payload from buildResultPayload unchanged.
     */
    static JSONObject buildResultJson(TakePhotoResultInfo result) {
        JSONObject resultJson = buildResultPayload(result);
        return resultJson;
    }

    /**
     * Never returns null: a null result yields an info object with no paths set. originalImagePath
     * falls back to the camera path when the original path is null or empty, so an original of ""
     * and a camera path of "/a.jpg" give "/a.jpg" for both fields.
     */
    private static NativePhotoModule.CallbackImageInfo buildCallbackImageInfo(TakePhotoResultInfo result) {
        NativePhotoModule.CallbackImageInfo callbackImageInfo = new NativePhotoModule.CallbackImageInfo();
        if (result == null) {
            return callbackImageInfo;
        }
        callbackImageInfo.imagePath = result.getCameraImagePath();
        callbackImageInfo.originalImagePath = TextUtils.isEmpty(result.getOriginalImagePath()) ? result.getCameraImagePath() : result.getOriginalImagePath();
        return callbackImageInfo;
    }

    /**
     * Produces {"images":{"originImage":{...},"filterImage":{...}},"imagesInfo":[{...}]}. The two
     * try blocks are separate, so a JSONException while filling images still lets imagesInfo be
     * attempted.
     */
    private static JSONObject buildResultPayload(TakePhotoResultInfo result) {
        JSONObject imgJSON = new JSONObject();
        try {
            imgJSON.put("originImage", buildOriginImageJson(result));
            imgJSON.put("filterImage", buildFilterImageJson(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("images", imgJSON);
            // Serializes a one-element list with JsonUtils and re-parses the text as a JSONArray,
            // so imagesInfo is an array holding exactly one entry.
            resultJson.put("imagesInfo", new JSONArray(JsonUtils.toJson(Collections.singletonList(buildCallbackImageInfo(result)))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Puts the same camera image path that buildOriginImageJson uses, so filterImage and
     * originImage carry identical content; a null result gives an empty object.
     */
    private static JSONObject buildFilterImageJson(TakePhotoResultInfo result) {
        JSONObject localJSON = new JSONObject();
        if (result != null) {
            try {
                localJSON.put("imagePath",
                        result.getCameraImagePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return localJSON;
    }

    /**
     * Holds only imagePath, taken from the camera image path; a null result gives an empty object.
     */
    private static JSONObject buildOriginImageJson(TakePhotoResultInfo result) {
        JSONObject localJSON = new JSONObject();
        if (result != null) {
            try {
                localJSON.put("imagePath",
                        result.getCameraImagePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return localJSON;
    }


    /**
     * When params is null, which includes the case where takePhoto failed to parse its JSON, this
     * returns early and the callback is never invoked.
     */
    private static void startCamera(final Activity activity, SelectAlbumParams.AlbumFilterParams params, final OnTakePhotoTaskCallback callback) {
        if (activity == null || params == null) {
            return;
        }

        final AlbumFilterConfig config = new AlbumFilterConfig();
        config.setBizType(params.biztype);

        // The system camera is used unless ratios or a mask image ask for the custom camera. For
        // example, no ratios and an empty mask URL leave this true, while either one being present
        // sets it to false.
        boolean needCameraUseSystem = true;
        ArrayList<AlbumFilterConfig.RATIO_STATE> states = NativePhotoModule.transToRatioList(params.ratios);

        // transToRatioList may return null, so both null and an empty list count as having no
        // ratios.
        if (states != null && states.size() > 0) {
            config.setRatioState(states);
            needCameraUseSystem = false;
        }
        if (!TextUtils.isEmpty(params.cameraMaskImageUrl)) {
            config.setCameraMaskImageUrl(params.cameraMaskImageUrl);
            needCameraUseSystem = false;
        }

        config.setSystemCamera(needCameraUseSystem);
        config.setImageTakePreConfig(params.imageTakePreConfigs);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraStartManager.start(activity, config, new CameraFilterCallback() {
                    @Override
                    public void onResult(TakePhotoResultInfo result) {
                        // The base onResult runs before the result is turned into JSON and
                        // forwarded.
                        super.onResult(result);
                        if (callback != null) {
                            callback.onResultCallback(buildResultJson(result));
                        }
                    }
                });
            }
        });
    }


    /**
     * Parse errors are caught and printed, which leaves params null and makes startCamera return
     * without calling back.
     */
    public static void takePhoto(final Activity activity, String paramsJson, final OnTakePhotoTaskCallback callback) {
        SelectAlbumParams.AlbumFilterParams params = null;
        try {
            params = JSON.parseObject(paramsJson, SelectAlbumParams.AlbumFilterParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startCamera(activity, params, callback);
    }

}
