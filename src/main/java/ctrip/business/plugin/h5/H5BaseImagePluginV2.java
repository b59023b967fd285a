/*
 * Exposes image and video upload helpers to web pages through JavaScript-callable methods. Each
 * method parses the command string into an argument object, hands it to an upload or image task,
 * and answers through callBackToH5 via the inherited mHandler. Image uploads take one of two
 * paths. When the unified switch is on, the raw arguments go to UploadImagesPluginUtil. Otherwise
 * they are parsed into Params, converted into uploader options and sent to CtripFileUploader,
 * which reports per-file progress (broadcast on the event center and pushed to the page) and then
 * the final list; translateImageResult is the shared mapping from uploader results to the JSON the
 * page sees.
 */
package ctrip.business.plugin.h5;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.task.BaseImagePluginTask;
import ctrip.business.plugin.task.UploadVideoPluginTask;
import ctrip.business.plugin.util.UploadImagesPluginUtil;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc h5图片相关Hybrid插件
 */
@ProguardKeep
public class H5BaseImagePluginV2 extends H5Plugin {
    /**
     * Message tag under which sendImageUploadProcessMessage broadcasts each per-file progress
     * result through CtripEventCenter.
     */
    public static final String UPLOAD_FILE_PROCESS_MSG_TAG = "upload_file_process_msg_tag";
    public String TAG = "Image_a";
    /**
     * Source marker handed to the unified image upload path; uploadVideos passes the same HYBRID
     * value directly.
     */
    private final InvokFromPlatform mInvokFromPlatform = InvokFromPlatform.HYBRID;

    /**
     * 将路径换算成base64存储
     *
     * @param imagePath 图片路径
     * @return base64编码字符串
     */
    public static String imageToBase64Str(String imagePath) {
        String base64Str = null;

        // An unreadable or missing file gives a null read, so base64Str stays null and that null
        // is what the caller receives.
        byte[] imageData = FileUtil.readBinaryFromFile(imagePath);
        if (imageData != null) {
            try {
                // NO_WRAP keeps the encoded string free of line breaks, so it is one continuous
                // token.
                base64Str = Base64.encodeToString(imageData, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return base64Str;
    }

    public static void sendImageUploadProcessMessage(CtripFileUploader.UploadResultInfo resultInfo) {

        // A null result is dropped here, so nothing is broadcast for it.
        if (resultInfo == null) {
            return;
        }

        ImageResult imageResult = translateImageResult(resultInfo);

        JSONObject jsonObject = new JSONObject();

        try {
            // The ImageResult is round-tripped through JsonUtils so the page sees its field names;
            // if this throws, the message is still sent with an empty object and no image key.
            jsonObject.putOpt("image", new JSONObject(JsonUtils.toJson(imageResult)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtripEventCenter.getInstance().sendMessage(UPLOAD_FILE_PROCESS_MSG_TAG, jsonObject);
    }

    /**
     * 拼接图片预览资源
     * h5调用
     *
     * @param msg h5传输的字符串类型
     */
    @JavascriptInterface
    public void combinePreviewImageUrl(String msg) {
        H5URLCommand command = new H5URLCommand(msg);

        JSONObject argumentsDict = command.getArgumentsDict();

        // Missing arguments are passed on as an empty string rather than null.
        JSONArray array = BaseImagePluginTask.combinePreviewImageUrl(argumentsDict != null ? argumentsDict.toString() : "");

        callBackToH5(command.getCallbackTagName(), array);
    }

    /**
     * @param msg h5传输的字符串类型
     */
    @JavascriptInterface
    public void imageToBase64(String msg) {
        H5URLCommand command = new H5URLCommand(msg);

        JSONObject argumentsDict = command.getArgumentsDict();

        JSONObject json = null;
        try {
            // If filePath is absent, getString throws, json stays null, and the page is still
            // called back with that null.
            json = BaseImagePluginTask.getImageToBase64JSONObject(argumentsDict != null ? argumentsDict.getString("filePath") : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callBackToH5(command.getCallbackTagName(), json);
    }

    @JavascriptInterface
    public void uploadImages(String msg) {
        H5URLCommand command = new H5URLCommand(msg);

        JSONObject argumentsDict = command.getArgumentsDict();

        // With the unified switch on, the raw argument string is handed over and the method
        // returns, so the legacy path below never runs.
        if (UploadImagesPluginUtil.isCTUnifiedUploadImages()) {
            UploadImagesPluginUtil.uploadImages(argumentsDict != null ? argumentsDict.toString() : "", mInvokFromPlatform, new UploadImagesPluginUtil.UploadImagesCompleteCallback() {
                @Override
                public void onUploadImagesComplete(final JSONObject json) {

                    // The reply is posted through the inherited mHandler rather than sent from
                    // inside the upload callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackToH5(command.getCallbackTagName(), json);
                        }
                    });
                }
            });
            return;
        }

        //解析数据
        if (argumentsDict != null) {
            Params params = JsonUtils.parse(argumentsDict.toString(), Params.class);
            CtripFileUploader fileUploader = new CtripFileUploader();
            fileUploader.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {
                @Override
                public void process(final CtripFileUploader.UploadResultInfo info) {
                    // Each progress result goes two ways: a broadcast on the event center, and a
                    // push to the page under the fixed upload_image tag instead of the command's
                    // callback tag.
                    sendImageUploadProcessMessage(info);
                    ImageResult imageResult = translateImageResult(info);
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("image", new JSONObject(JsonUtils.toJson(imageResult)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackToH5("upload_image", jsonObject);
                        }
                    });
                }

                @Override
                public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultInfoList) {
                    List<ImageResult> imageResults = new ArrayList<>();

                    // A null list yields an empty images array; otherwise there is one entry per
                    // info, in the uploader's order.
                    if (resultInfoList != null) {
                        for (CtripFileUploader.UploadResultInfo info : resultInfoList) {
                            ImageResult imageResult = translateImageResult(info);
                            imageResults.add(imageResult);
                        }
                    }

                    final JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(imageResults)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackToH5(command.getCallbackTagName(), jsonObject);
                        }
                    });
                }
            });
        }
    }

    /**
     * h5调用
     *
     * @param msg h5传输的字符串类型
     */
    @JavascriptInterface
    public void uploadVideos(String msg) {
        H5URLCommand command = new H5URLCommand(msg);

        JSONObject argumentsDict = command.getArgumentsDict();

        if (argumentsDict == null) return;

        // Null arguments return early with no callback; otherwise the parsed params go to the
        // video task and its result JSON is relayed unchanged to the caller's tag.
        UploadVideoPluginTask.uploadVideoWork(JsonUtils.parse(argumentsDict.toString(), UploadVideoPluginTask.VideoUploadParams.class),
                InvokFromPlatform.HYBRID,
                new UploadVideoPluginTask.UploadVideoCallback() {
                    @Override
                    public void onUploadVideoResult(final JSONObject resultJson) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackToH5(command.getCallbackTagName(), resultJson);
                            }
                        });
                    }
                });
    }

    public static ImageResult translateImageResult(CtripFileUploader.UploadResultInfo info) {
        ImageResult imageResult = new ImageResult();
        // A null info yields a default result: success false and every string null; imageBase64,
        // longitude and latitude are never set by this mapping.
        if (info == null) return imageResult;
        imageResult.success = info.uploadResult;

        imageResult.remoteUrl = info.remoteFilePath;
        imageResult.localPath = info.localFilePath;
        imageResult.uploadedFileName = info.remoteFileName;

        return imageResult;
    }

    //region model

    @ProguardKeep
    public static class Params {
        /**
         * Shape of the uploadImages arguments as parsed by JsonUtils.parse; parseOptions and
         * parseExtraConfig turn it into uploader input.
         */
        public List<ImageItem> images;
        public ImageOptions options;

        public CtripFileUploader.ExtraConfig parseExtraConfig() {
            CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();

            if (options != null) {
                // Only isConcurrent is carried over; stopAfterSingleFailed is not read by this
                // conversion.
                extraConfig.isConcurrent = options.isConcurrent;
            }

            return extraConfig;
        }

        public List<CtripFileUploader.ImageUploadOption> parseOptions() {
            List<CtripFileUploader.ImageUploadOption> options = new ArrayList<CtripFileUploader.ImageUploadOption>();

            // Null images give an empty list; each item becomes one option, in the same order.
            if (images != null) {
                for (ImageItem imageItem : images) {
                    CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
                    option.channel = imageItem.channelName;
                    option.filePath = imageItem.imagePath;
                    option.isPublic = imageItem.isPublic;
                    option.urlSuffix = imageItem.urlSuffix;
                    option.isAuthorization = imageItem.isAuthorization;
                    option.scene = imageItem.scene;
                    option.auth = imageItem.auth;
                    option.originalFileName = imageItem.originalFileName;
                    // When an item has no params, maxSize, needExif and isNeedOriginalImage keep
                    // whatever the new option was constructed with.
                    if (imageItem.params != null) {
                        option.maxSize = (int) imageItem.params.maxSize;
                        option.needExif = imageItem.params.reserveExif;
                        option.isNeedOriginalImage = imageItem.params.isNeedOriginalImage;
                    }
                    options.add(option);
                }
            }

            return options;
        }
    }

    @ProguardKeep
    public static class ImageItem {
        /**
         * parseOptions copies each field onto an ImageUploadOption, with channelName going to
         * channel and imagePath to filePath.
         */
        public String channelName;
        public String imagePath;
        public ItemParams params;
        public boolean isPublic;
        public String urlSuffix;
        public boolean isAuthorization;
        public String scene;
        public String auth;
        public String originalFileName;
    }

    @ProguardKeep
    public static class ItemParams {
        /**
         * Read into the option only when the item carries a params object.
         */
        public long maxSize;
        public boolean reserveExif;
        public boolean isNeedOriginalImage;
    }

    @ProguardKeep
    public static class ImageOptions {
        public boolean isConcurrent;
        public boolean stopAfterSingleFailed;
    }

    @ProguardKeep
    public static class ImageResult {
        /**
         * Serialized by JsonUtils into the image objects returned to the page and broadcast on the
         * event center.
         */
        public boolean success;
        public String remoteUrl;
        public String localPath;
        public String imageBase64;
        public double longitude;
        public double latitude;
        public String uploadedFileName;
    }
    //endregion
}
