/*
 * Serves the Flutter "Photo" channel: it picks images, images and videos, or videos, and takes
 * photos, and sends each result back through the MethodChannel.Result it is given. Each public
 * method first tries the unified flow. When SelectAlbumPluginUtil.userCTUnified() is true, that
 * flow passes the request JSON as text to SelectAlbumPluginUtil or TakePhotoPluginUtil and the
 * method returns. Otherwise the album methods parse the request into SelectAlbumParams, map it
 * with the chosen view mode to an AlbumConfig and start AlbumCore. Photo taking falls back to
 * TakePhotoTask. The three album entry points differ only in the AlbumConfig.ViewMode they pass.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.business.plugin.task.TakePhotoTask;
import ctrip.business.plugin.util.SelectAlbumPluginUtil;
import ctrip.business.plugin.util.TakePhotoPluginUtil;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

import org.json.JSONObject;

@ProguardKeep
public class FlutterAlbumPlugin extends CTBaseFlutterPlugin {

    /**
     * Tags unified-flow calls as coming from Flutter. The legacy paths pass
     * InvokFromPlatform.FLUTTER directly, which is the same value.
     */
    private final InvokFromPlatform mInvokFromPlatform = InvokFromPlatform.FLUTTER;

    @Override
    public String getPluginName() {
        return "Photo";
    }

    /**
     * Returns true when the unified flow has taken the call, and its callback answers result
     * later. False tells performTakePhoto to use TakePhotoTask instead.
     */
    private boolean performTakePhotoV2(Activity activity, JSONObject jsonObject,
                                            final MethodChannel.Result result) {
        if (SelectAlbumPluginUtil.userCTUnified()) {
            // A null request is sent as an empty string, so the util always receives non-null
            // text.
            String params = "";
            if (jsonObject != null) {
                params = jsonObject.toString();
            }
            TakePhotoPluginUtil.takePhoto(activity, params, mInvokFromPlatform, new TakePhotoPluginUtil.OnTakePhotoTaskCallback() {
                @Override
                public void onResultCallback(JSONObject resultJson) {
                    result.success(resultJson);
                }
            });
            return true;
        }
        return false;
    }

    // 跳转统一相册
    private boolean selectAlbumsFlutterV2(Activity activity, JSONObject jsonObject, AlbumConfig.ViewMode viewMode,
                                             final MethodChannel.Result result) {
        // Follows the same contract as performTakePhotoV2: true means SelectAlbumPluginUtil now
        // owns the request. The caller's view mode is passed through unchanged.
        if (SelectAlbumPluginUtil.userCTUnified()) {
            String params = "";
            if (jsonObject != null) {
                params = jsonObject.toString();
            }
            SelectAlbumPluginUtil.selectAlbum(activity, params, viewMode, mInvokFromPlatform, new SelectAlbumPluginUtil.OnSelectAlbumCallback() {
                @Override
                public void selectAlbumCallback(JSONObject resultJson) {
                    result.success(resultJson);
                }
            });
            return true;
        }
        return false;
    }

    // 非统一相册调用
    private void selectAlbumsFlutter(Activity activity, FlutterEngine flutterEngine, JSONObject paramJson,
                                     final MethodChannel.Result result, final AlbumConfig.ViewMode viewMode) {
        // The incoming parameters are logged before the null check, so a null request is still
        // recorded. It then returns without touching result.
        NativePhotoModule.logAlbumInitParam(paramJson, InvokFromPlatform.FLUTTER);
        if (paramJson == null) {
            return;
        }

        SelectAlbumParams params = null;
        // Any fastjson parse failure is swallowed and leaves params null. transToNativeAlbumConfig
        // still receives that null, and the album starts only if a config comes back.
        try {
            params = JSON.parseObject(paramJson.toString(), SelectAlbumParams.class);
        } catch (Exception e) {
            params = null;
        }
        final AlbumConfig albumConfig = NativePhotoModule.transToNativeAlbumConfig(params, viewMode);
        // The album opens only when both an activity and a config exist; otherwise nothing starts.
        if (activity != null && albumConfig != null) {
            AlbumCore.create(albumConfig).start(activity, new AlbumSelectedCallback() {
                @Override
                public void imageSelected(ArrayList<ImagePickerImageInfo> selectedImages) {
                    // Each selection callback turns its data into reply JSON with
                    // NativePhotoModule and passes it to result.
                    JSONObject callbackResult = NativePhotoModule.getCallbackImagesJsonObject(selectedImages);
                    result.success(callbackResult);
                }

                @Override
                public void imageSelectedCancel() {

                }

                @Override
                public void imageFilterSelected(ImagePickerImageInfo originImageUriInfo, ImagePickerImageInfo filteredImagePath) {

                }

                @Override
                public void videoSelected(VideoInfo videoInfo) {
                    JSONObject callbackResult = NativePhotoModule.getCallbackVideosJsonObject(videoInfo);
                    result.success(callbackResult);
                }

                @Override
                public void videoSelectedCancel() {

                }

                @Override
                public void videoSelectedRecord() {

                }

                @Override
                public void videoRecordOrEditSelected(VideoRecordOrEditInfo recordOrEditInfo) {
                    // Recorded or edited videos use the same getCallbackVideosJsonObject name as
                    // picked videos.
                    JSONObject callbackResult = NativePhotoModule.getCallbackVideosJsonObject(recordOrEditInfo);
                    result.success(callbackResult);
                }
            });
        }
    }

    /**
     *  选择图片
     *
     * @param paramsJson 用户选择图片入参
     */
    @CTFlutterPluginMethod
    public void selectImage(Activity activity,  FlutterEngine flutterEngine, JSONObject paramsJson,
                            final MethodChannel.Result result) {
        // Picks with ViewMode.IMG. The native AlbumCore path runs only when the unified flow
        // declines.
        AlbumConfig.ViewMode viewMode = AlbumConfig.ViewMode.IMG;

        if (selectAlbumsFlutterV2(activity, paramsJson, viewMode, result)) {
            return;
        }

        selectAlbumsFlutter(activity, flutterEngine, paramsJson, result, viewMode);
    }

    @CTFlutterPluginMethod
    public void selectImageAndVideo(Activity activity, FlutterEngine flutterEngine, JSONObject paramsJson,
                                       final MethodChannel.Result result) {
        // Same as selectImage except that it passes ViewMode.MULTI.
        AlbumConfig.ViewMode viewMode = AlbumConfig.ViewMode.MULTI;

        if (selectAlbumsFlutterV2(activity, paramsJson, viewMode, result)) {
            return;
        }

        selectAlbumsFlutter(activity, flutterEngine, paramsJson, result, viewMode);
    }

    @CTFlutterPluginMethod
    public void selectVideo(Activity activity, FlutterEngine flutterEngine, JSONObject paramsJson,
                            final MethodChannel.Result result) {
        // Same as selectImage except that it passes ViewMode.VIDEO.
        AlbumConfig.ViewMode viewMode = AlbumConfig.ViewMode.VIDEO;

        if (selectAlbumsFlutterV2(activity, paramsJson, viewMode, result)) {
            return;
        }

        selectAlbumsFlutter(activity, flutterEngine, paramsJson, result, viewMode);
    }

    @CTFlutterPluginMethod
    public void performTakePhoto(Activity activity, FlutterEngine flutterEngine, JSONObject jsonObject,
                                 final MethodChannel.Result result) {
        if (performTakePhotoV2(activity, jsonObject, result)) {
            return;
        }

        // When the unified flow declines, TakePhotoTask runs only for a non-null request.
        if (jsonObject != null) {
            TakePhotoTask.takePhoto(activity, jsonObject.toString(), new TakePhotoTask.OnTakePhotoTaskCallback() {
                @Override
                public void onResultCallback(JSONObject resultJson) {
                    result.success(resultJson);
                }
            });
        }
    }
}
