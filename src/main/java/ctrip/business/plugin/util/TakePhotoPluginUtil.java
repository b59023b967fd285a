/*
 * Starts a camera capture for a plugin call and turns its result into JSON for the caller.
 * takePhoto logs the raw parameter string and parses it into album filter parameters. It hands
 * them to startCameraWithFilter, which builds an AlbumFilterConfig and launches the camera on the
 * UI thread. When the camera reports a photo, buildResultJson packs the captured path into the
 * callback model, and that JSON goes to OnTakePhotoTaskCallback. If parsing fails or the activity
 * is null, the camera is not started and the callback is never invoked.
 */
package ctrip.business.plugin.util;

import android.app.Activity;
import android.text.TextUtils;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.CallbackImageInfo;
import ctrip.business.plugin.model.CallbackTakePhotoInfo;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TakePhotoPluginUtil {

    public interface OnTakePhotoTaskCallback {

        void onResultCallback(JSONObject response);
    }

    static JSONObject toResultJson(TakePhotoResultInfo resultInfo) {
        return buildResultJson(resultInfo);
    }

    /**
     * Builds the single image entry. When no original path was recorded, the camera path stands
     * in, so originalImagePath is empty only when both paths are empty.
     */
    private static CallbackImageInfo buildCallbackImageInfo(TakePhotoResultInfo resultInfo) {
        CallbackImageInfo item = new CallbackImageInfo();
        item.imagePath = resultInfo.getCameraImagePath();
        item.originalImagePath = TextUtils.isEmpty(resultInfo.getOriginalImagePath()) ?
                resultInfo.getCameraImagePath() : resultInfo.getOriginalImagePath();
        return item;
    }

    /**
     * The origin and filter entries both carry the camera path, so a caller reading either key
     * gets the same file. The result is null if the model cannot be converted to JSON.
     */
    private static JSONObject buildResultJson(TakePhotoResultInfo resultInfo) {
        CallbackTakePhotoInfo callbackTakePhotoInfo = new CallbackTakePhotoInfo();
        CallbackTakePhotoInfo.ImagePathModel filterItem = new CallbackTakePhotoInfo.ImagePathModel();
        filterItem.imagePath = resultInfo.getCameraImagePath();

        CallbackTakePhotoInfo.ImagePathModel originItem = new CallbackTakePhotoInfo.ImagePathModel();
        originItem.imagePath = resultInfo.getCameraImagePath();

        CallbackTakePhotoInfo.ImagesModel images = new CallbackTakePhotoInfo.ImagesModel();
        images.originImage = originItem;
        images.filterImage = filterItem;

        callbackTakePhotoInfo.images = images;

        CallbackImageInfo item = buildCallbackImageInfo(resultInfo);
        List<CallbackImageInfo> imagesInfo = Collections.singletonList(item);

        callbackTakePhotoInfo.imagesInfo = imagesInfo;
        return PluginJsonUtil.toJsonObject(callbackTakePhotoInfo);
    }

    /**
     * Sends a dev trace with the calling activity's class name, the raw params and the platform
     * name. A null context or platform is logged as a placeholder rather than skipped.
     */
    private static void logInitParams(Activity context, String params, InvokFromPlatform platform) {
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("context_msg", context == null ? "context is null" : context.getClass().getName());
        logMap.put("params", params);
        logMap.put("callFromPlatform", platform != null ? platform.getName() : "");
        logMap.put("CTUnified", true);
        CTMediaToolsLogApiProvider.logDevTrace("o_bbz_take_photo_init_param", logMap);
    }


    private static void startCameraWithFilter(final Activity activity, SelectAlbumParams.AlbumFilterParams filterParams, final OnTakePhotoTaskCallback callback) {

        // Without an activity or parsed parameters there is nothing to launch, so the request ends
        // silently and the callback never fires.
        if (activity == null || filterParams == null) return;

        final AlbumFilterConfig filterConfig = new AlbumFilterConfig();
        filterConfig.setBizType(filterParams.biztype);

        ArrayList<AlbumFilterConfig.RATIO_STATE> ratios = SelectAlbumPluginUtil.toRatioStates(filterParams.ratios);

        // The system camera is used only when no ratio list, mask image URL or mask CRN URL is
        // given, and each of those switches to the custom camera. For example, params carrying
        // just a biztype leave isSystemCamera true.
        boolean isSystemCamera = true;
        if (ratios != null && ratios.size() > 0) {
            filterConfig.setRatioState(ratios);
            isSystemCamera = false;
        }

        if (!TextUtils.isEmpty(filterParams.cameraMaskImageUrl)) {
            filterConfig.setCameraMaskImageUrl(filterParams.cameraMaskImageUrl);
            isSystemCamera = false;
        }

        if (!TextUtils.isEmpty(filterParams.cameraMaskCRNUrl)) {
            filterConfig.setCameraMaskCRNUrl(filterParams.cameraMaskCRNUrl);
            isSystemCamera = false;
        }

        filterConfig.setImageTakePreConfig(filterParams.imageTakePreConfigs);

        if (filterParams.imageSelectedConfigs != null) {
            filterConfig.setImageSelectedConfigs(SelectAlbumPluginUtil.toAlbumConfig(filterParams.imageSelectedConfigs, AlbumConfig.ViewMode.IMG));
        }
        filterConfig.setSystemCamera(isSystemCamera);

        // The launch is posted to the UI thread, so it happens there whichever thread takePhoto
        // runs on.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraStartManager.start(activity, filterConfig, new CameraFilterCallback() {
                    @Override
                    public void onResult(TakePhotoResultInfo result) {
                        // The base callback's handling runs first. The JSON handed on may be null
                        // if serialization failed.
                        super.onResult(result);
                        if (callback != null) {
                            callback.onResultCallback(toResultJson(result));
                        }
                    }
                });
            }
        });
    }

    public static void takePhoto(Activity activity, String params, InvokFromPlatform platform, OnTakePhotoTaskCallback callback) {

        logInitParams(activity, params, platform);

        // Stays null when params is empty or malformed, which startCameraWithFilter treats as
        // nothing to do.
        SelectAlbumParams.AlbumFilterParams albumParams = null;
        try {
            albumParams = PluginJsonUtil.parseModel(params, SelectAlbumParams.AlbumFilterParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startCameraWithFilter(activity, albumParams, callback);
    }
}
