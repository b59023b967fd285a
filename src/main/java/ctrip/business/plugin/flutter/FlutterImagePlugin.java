/*
 * Serves the Flutter "Images" channel: it uploads images, uploads videos and combines preview
 * image URLs, and sends the results through the given MethodChannel.Result. uploadImages checks
 * UploadImagesPluginUtil.isCTUnifiedUploadImages(). When that is true, it passes the request text
 * to UploadImagesPluginUtil; otherwise it parses the request into H5BaseImagePlugin.Params with
 * fastjson and hands it to UploadImagesPluginTask. uploadVideos always takes the task path with
 * VideoUploadParams. combinePreviewImageUrl answers synchronously.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.business.plugin.task.BaseImagePluginTask;
import ctrip.business.plugin.task.UploadImagesPluginTask;
import ctrip.business.plugin.task.UploadVideoPluginTask;
import ctrip.business.plugin.util.UploadImagesPluginUtil;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

@ProguardKeep
public class FlutterImagePlugin extends CTBaseFlutterPlugin {

    /**
     * Only the unified image upload uses this field. The task paths pass InvokFromPlatform.FLUTTER
     * directly, which is the same value.
     */
    private final InvokFromPlatform mInvokFromPlatform = InvokFromPlatform.FLUTTER;
    @Override
    public String getPluginName() {
        return "Images";
    }

    @CTFlutterPluginMethod
    public void uploadImages(Activity activity, FlutterEngine flutterEngine, JSONObject paramsJson,
                             final MethodChannel.Result result)  {
        if (UploadImagesPluginUtil.isCTUnifiedUploadImages()) {
            // A null request becomes an empty string, so the unified util receives non-null text.
            String params = "";
            if (paramsJson != null) {
                params = paramsJson.toString();
            }

            UploadImagesPluginUtil.uploadImages(params, mInvokFromPlatform, new UploadImagesPluginUtil.UploadImagesCompleteCallback() {
                @Override
                public void onUploadImagesComplete(JSONObject resultJson) {
                    result.success(resultJson);
                }
            });

            // Returning here keeps the legacy upload from also running and answering result a
            // second time.
            return;
        }

        H5BaseImagePlugin.Params params = null;
        // If paramsJson is null, toString throws inside this try and is caught like a parse error.
        // uploadImagesWork is then still called, with params as null.
        try {
            params = JSON.parseObject(paramsJson.toString(), H5BaseImagePlugin.Params.class);
        } catch (Exception e) {
            e.printStackTrace();
            params = null;
        }
        UploadImagesPluginTask.uploadImagesWork(params, InvokFromPlatform.FLUTTER, new UploadImagesPluginTask.UploadImagesCallback() {
            @Override
            public void uploadImagesResult(JSONObject resultJson) {
                result.success(resultJson);
            }
        });
    }

    @CTFlutterPluginMethod
    public void uploadVideos(Activity activity, FlutterEngine flutterEngine, JSONObject paramsJson,
                             final MethodChannel.Result result) {
        UploadVideoPluginTask.VideoUploadParams params = null;
        try {
            // Uses the same parsing rule as uploadImages: a null request or malformed JSON is
            // logged and turned into null params, and uploadVideoWork is still called.
            params = JSON.parseObject(paramsJson.toString(), UploadVideoPluginTask.VideoUploadParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            params = null;
        }

        UploadVideoPluginTask.uploadVideoWork(params, InvokFromPlatform.FLUTTER, new UploadVideoPluginTask.UploadVideoCallback() {
            @Override
            public void onUploadVideoResult(JSONObject resultJson) {
                result.success(resultJson);
            }
        });
    }

    /**
     * 组合图片 Url参数使用
     * @param paramsJson 入参
     * @param result 出参
     */
    @CTFlutterPluginMethod
    public void combinePreviewImageUrl(Activity activity, FlutterEngine flutterEngine, JSONObject paramsJson,
                                       final MethodChannel.Result result) {
        // A null request becomes an empty string. The reply is the JSON text of the URL array that
        // combinePreviewImageUrl gives.
        String resultJson = BaseImagePluginTask.combinePreviewImageUrl(paramsJson != null ?
                paramsJson.toString() : "").toString();
        // Replies with a String, whereas the upload methods reply with a JSONObject.
        result.success(resultJson);
    }
}
