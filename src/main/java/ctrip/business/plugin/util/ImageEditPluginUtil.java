/*
 * Opens the image editor for a plugin request and returns the edited image to the caller as JSON.
 * setupImageEdit first logs the raw request, then parses it into ImageEditParams and, if parsing
 * succeeds, hands it to ImageEditorManager. The editor's result callback packs the outcome into a
 * CallbackSelectAlbumImagesData before converting it to a JSONObject.
 */
package ctrip.business.plugin.util;

import android.app.Activity;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.editor.ImageEditorManager;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.CallbackImageInfo;
import ctrip.business.plugin.model.CallbackSelectAlbumImagesData;
import ctrip.business.plugin.model.ImageEditParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageEditPluginUtil {
    public interface IImageEditPluginCallback {
        void onImageEditResult(JSONObject jsonObject);
    }

    /**
     * Writes a dev trace before any parsing, so requests that later fail to parse are still
     * logged. A null context or platform is recorded as text instead of being dereferenced.
     */
    private static void logInitParams(Activity context, String params, InvokFromPlatform callFromPlatform) {
        Map<String, Object> extendInfo = new HashMap<>();
        extendInfo.put("context_msg", (context == null) ? "context is null" : context.getClass().getName());
        extendInfo.put("params", params);
        extendInfo.put("callFromPlatform", (callFromPlatform != null) ? callFromPlatform.getName() : "");
        CTMediaToolsLogApiProvider.logDevTrace("o_bbz_image_edit_init", extendInfo);
    }

    public static void setupImageEdit(InvokFromPlatform platform, Activity activity, String paramsJsonStr, final IImageEditPluginCallback callback) {
        logInitParams(activity, paramsJsonStr, platform);
        //准备参数
        ImageEditParams editParams = PluginJsonUtil.parseModel(paramsJsonStr, ImageEditParams.class);
        // A request that does not parse opens no editor and never calls back.
        if (editParams != null) {
            //开启编辑
            ImageEditorManager.getInstance().openImageEditor(activity, editParams, false, new IImageEditor.OpenImageEditCallback() {
                @Override
                public void onResult(ArrayList<CTImageEditImageModel> imageEditImageList) {
                    if (callback != null) {
                        //组装数据
                        CallbackSelectAlbumImagesData callbackData = new CallbackSelectAlbumImagesData();
                        // Only the first edited image is reported. With a null or empty list,
                        // imagesInfo stays unset and the callback still fires with that otherwise
                        // empty model.
                        if (imageEditImageList != null && imageEditImageList.size() > 0) {
                            CallbackImageInfo data = new CallbackImageInfo();
                            data.imagePath = imageEditImageList.get(0).getEditImagePath();
                            callbackData.imagesInfo = Collections.singletonList(data);
                        }
                        //回调
                        callback.onImageEditResult(PluginJsonUtil.toJsonObject(callbackData));
                    }
                }

                // Cancelling the editor does nothing, so the plugin callback is never invoked in
                // that case.
                @Override
                public void onCancel() {
                }
            });
        }
    }
}
