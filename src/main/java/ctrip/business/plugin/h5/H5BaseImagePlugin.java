/*
 * Lets web pages upload images and videos, build preview image URLs and turn an image file into
 * Base64, through methods exposed with JavascriptInterface. Each entry point wraps the raw string
 * in an H5URLCommand, reads its arguments dictionary and passes the work to an uploader or task
 * helper. Results come back through small static callback classes. Each one posts a Runnable on
 * the plugin's mHandler, which then calls callBackToH5 with the command's callback tag. Image
 * uploads take one of two paths, chosen by UploadImagesPluginUtil.isCTUnifiedUploadImages(). On
 * the older path, progress for each file goes both to the page and to CtripEventCenter.
 */
package ctrip.business.plugin.h5;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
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
 * 图片插件
 */
public class H5BaseImagePlugin extends H5Plugin {
    /**
     * Platform marker passed to the unified image path; uploadVideos passes the same HYBRID value
     * directly.
     */
    private final InvokFromPlatform mInvokFromPlatform = InvokFromPlatform.HYBRID;
    public String TAG = "Image_a";
    /**
     * Key under which per-file progress is broadcast through CtripEventCenter, so listeners
     * outside the page also see each finished file.
     */
    public final static String UPLOAD_FILE_PROCESS_MSG_TAG = "upload_file_process_msg_tag";

    @JavascriptInterface
    public void uploadImages(String vars) {
        H5URLCommand command = new H5URLCommand(vars);
        JSONObject params = command.getArgumentsDict();

        // On the unified path, missing arguments become an empty string and the helper is still
        // called. On the older path, missing arguments mean nothing is uploaded and the page never
        // gets a callback.
        if (UploadImagesPluginUtil.isCTUnifiedUploadImages()) {
            UploadImagesPluginUtil.uploadImages(params != null ? params.toString() : "", mInvokFromPlatform, new ImagesUploadCallback(this, command));
        } else {
            if (params != null) {
                // The JSON keys map straight onto Params fields. Absent "images" gives an empty
                // option list, and absent "options" gives a default ExtraConfig.
                Params paramsModel = JsonUtils.parse(params.toString(), Params.class);
                new CtripFileUploader().uploadImageFileList(paramsModel.parseOptions(),
                        paramsModel.parseExtraConfig(), new FileListUploadCallback(this, command));
            }
        }
    }

    /**
     * Carries the plugin and the original command so the finished result can be sent back under
     * that command's own callback tag.
     */
    private static class ImagesUploadCallback implements UploadImagesPluginUtil.UploadImagesCompleteCallback {
        final H5BaseImagePlugin plugin;
        final H5URLCommand command;

        ImagesUploadCallback(H5BaseImagePlugin plugin, H5URLCommand command) {
            this.plugin = plugin;
            this.command = command;
        }

        @Override
        public void onUploadImagesComplete(JSONObject sendObj) {
            // The result is handed to mHandler instead of calling callBackToH5 from the uploader's
            // callback directly.
            plugin.mHandler.post(new ImagesCompleteRunnable(this, sendObj));
        }
    }

    private static class ImagesCompleteRunnable implements Runnable {
        final ImagesUploadCallback callback;
        final JSONObject object;

        ImagesCompleteRunnable(ImagesUploadCallback callback, JSONObject object) {
            this.callback = callback;
            this.object = object;
        }

        public void run() {
            callback.plugin.callBackToH5(callback.command.getCallbackTagName(), object);
        }
    }

    /**
     * Callback for the older uploader: process fires once for each file result, and complete fires
     * with the whole list.
     */
    private static class FileListUploadCallback implements CtripFileUploader.UploadFileListCallBack {
        final H5BaseImagePlugin plugin;
        final H5URLCommand command;

        FileListUploadCallback(H5BaseImagePlugin plugin, H5URLCommand command) {
            this.plugin = plugin;
            this.command = command;
        }

        /**
         * A null result list still produces {"images": []}. Each entry keeps the uploader's order.
         */
        public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultList) {
            List<ImageResult> resultModelList = new ArrayList<>();
            if (resultList != null) {
                for (CtripFileUploader.UploadResultInfo info : resultList) {
                    ImageResult result = translateImageResult(info);
                    resultModelList.add(result);
                }
            }
            JSONObject sendObj = new JSONObject();
            try {
                // If the JSON conversion fails, the error is only logged and the object is still
                // posted, possibly without an "images" key.
                sendObj.putOpt("images", new JSONArray(JsonUtils.toJson(resultModelList)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            plugin.mHandler.post(new FileListCompleteRunnable(this, sendObj));
        }

        /**
         * Each progress result is reported twice: once to the event center and once to the page.
         * If result is null, the event-center send is skipped, but the page still gets an image
         * object with default values.
         */
        public void process(CtripFileUploader.UploadResultInfo result) {
            JSONObject sendObj;
            sendImageUploadProcessMessage(result);
            ImageResult resultModel = translateImageResult(result);
            sendObj = new JSONObject();
            try {
                sendObj.putOpt("image", new JSONObject(JsonUtils.toJson(resultModel)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            plugin.mHandler.post(new UploadProcessRunnable(this, sendObj));
        }
    }

    private static class FileListCompleteRunnable implements Runnable {
        final FileListUploadCallback callback;
        final JSONObject object;

        FileListCompleteRunnable(FileListUploadCallback callback, JSONObject object) {
            this.callback = callback;
            this.object = object;
        }

        public void run() {
            callback.plugin.callBackToH5(callback.command.getCallbackTagName(), object);
        }
    }

    private static class UploadProcessRunnable implements Runnable {
        final FileListUploadCallback callback;
        final JSONObject object;

        UploadProcessRunnable(FileListUploadCallback callback, JSONObject object) {
            this.callback = callback;
            this.object = object;
        }

        public void run() {
            // Progress always uses the fixed tag "upload_image", not the command's callback tag,
            // so the page must listen under that name.
            callback.plugin.callBackToH5("upload_image", object);
        }
    }

    /**
     * Static, so uploaders can broadcast progress without a plugin instance. A null item sends
     * nothing.
     */
    public static void sendImageUploadProcessMessage(final CtripFileUploader.UploadResultInfo item) {
        if (item == null) {
            return;
        }
        final ImageResult result = translateImageResult(item);
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.putOpt("image", new JSONObject(JsonUtils.toJson(result)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtripEventCenter.getInstance().sendMessage(UPLOAD_FILE_PROCESS_MSG_TAG, sendObj);
    }

    /**
     * Copies five fields only. latitude and longitude stay 0.0 and imageBase64 stays null. A null
     * info returns an all-default result, whose success is false.
     */
    public static ImageResult translateImageResult(CtripFileUploader.UploadResultInfo info) {
        ImageResult result = new ImageResult();
        if (info == null) {
            return result;
        }
        result.success = info.uploadResult;
        result.remoteUrl = info.remoteFilePath;
        result.localPath = info.localFilePath;
        result.uploadedFileName = info.remoteFileName;
        result.isCompressed = info.isCompressed;
        return result;
    }

    @ProguardKeep
    public static class Params {
        public List<ImageItem> images;
        public ImageOptions options;

        /**
         * Only isConcurrent is carried into the uploader's config. Without options, the
         * ExtraConfig defaults apply.
         */
        public CtripFileUploader.ExtraConfig parseExtraConfig() {
            CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
            if (options != null) {
                extraConfig.isConcurrent = options.isConcurrent;
            }
            return extraConfig;
        }

        /**
         * Builds one ImageUploadOption per image item, keeping the order of the page's list. A
         * null images list gives an empty list.
         */
        public List<CtripFileUploader.ImageUploadOption> parseOptions() {
            ArrayList<CtripFileUploader.ImageUploadOption> list = new ArrayList<>();
            if (images != null) {
                for (ImageItem image : images) {
                    CtripFileUploader.ImageUploadOption item = new CtripFileUploader.ImageUploadOption();
                    item.channel = image.channelName;
                    item.filePath = image.imagePath;
                    item.isPublic = image.isPublic;
                    item.urlSuffix = image.urlSuffix;

                    item.isAuthorization = image.isAuthorization;
                    item.scene = image.scene;
                    item.auth = image.auth;
                    item.originalFileName = image.originalFileName;

                    // When an item has no params, maxSize, needExif and isNeedOriginalImage keep
                    // whatever ImageUploadOption defaults to.
                    final ItemParams params = image.params;
                    if (params != null) {
                        // The long is narrowed to int. 5,000,000 stays the same, but 3,000,000,000
                        // wraps to -1,294,967,296.
                        item.maxSize = (int) params.maxSize;
                        item.needExif = params.reserveExif;
                        item.isNeedOriginalImage = params.isNeedOriginalImage;
                    }
                    list.add(item);
                }
            }
            return list;
        }

    }

    @ProguardKeep
    public static class ImageItem {
        public String channelName;
        public String urlSuffix;
        public String imagePath;
        public ItemParams params;
        public boolean isPublic;
        public boolean isAuthorization;
        public String scene;
        public String auth;
        public String originalFileName;
    }

    @ProguardKeep
    public static class ItemParams {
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
        public boolean success;
        public boolean isCompressed;
        public double latitude;
        public double longitude;
        public String localPath;
        public String uploadedFileName;
        public String remoteUrl;
        public String imageBase64;
    }

    /**
     * Same pattern as the image callbacks: the video task's result is posted through mHandler and
     * returned under the command's callback tag.
     */
    private static class VideoUploadCallback implements UploadVideoPluginTask.UploadVideoCallback {
        final H5BaseImagePlugin plugin;
        final H5URLCommand command;

        VideoUploadCallback(H5BaseImagePlugin plugin, H5URLCommand command) {
            this.plugin = plugin;
            this.command = command;
        }

        public void onUploadVideoResult(JSONObject sendObj) {
            plugin.mHandler.post(new VideoResultRunnable(this, sendObj));
        }
    }

    private static class VideoResultRunnable implements Runnable {
        final VideoUploadCallback callback;
        final JSONObject object;

        VideoResultRunnable(VideoUploadCallback callback, JSONObject object) {
            this.callback = callback;
            this.object = object;
        }

        public void run() {
            callback.plugin.callBackToH5(callback.command.getCallbackTagName(), object);
        }
    }


    @JavascriptInterface
    public void uploadVideos(String vars) {
        H5URLCommand command = new H5URLCommand(vars);
        JSONObject params = command.getArgumentsDict();
        // Missing arguments end the call with no reply to the page.
        if (params == null) {
            return;
        }
        UploadVideoPluginTask.VideoUploadParams uploadParams = JsonUtils.parse(params.toString(), UploadVideoPluginTask.VideoUploadParams.class);
        // The hybrid platform constant is given directly here, not through mInvokFromPlatform.
        UploadVideoPluginTask.uploadVideoWork(uploadParams, InvokFromPlatform.HYBRID, new VideoUploadCallback(this, command));
    }

    @JavascriptInterface
    public void combinePreviewImageUrl(String vars) {
        H5URLCommand command = new H5URLCommand(vars);
        JSONObject params = command.getArgumentsDict();
        // The task always gets a string, which is "{}"-like JSON text or empty when there are no
        // arguments. The result array is returned synchronously on the calling thread.
        String args = "";
        if (params != null) {
            args = params.toString();
        }
        JSONArray result = BaseImagePluginTask.combinePreviewImageUrl(args);
        callBackToH5(command.getCallbackTagName(), result);
    }

    @JavascriptInterface
    public void imageToBase64(String vars) {
        H5URLCommand command = new H5URLCommand(vars);
        JSONObject params = command.getArgumentsDict();
        // getString throws when "filePath" is absent. The task is then skipped and null is sent to
        // the page. With no arguments at all, the task is called with a null path.
        String filePath = null;
        JSONObject imageBase64JSONObject = null;
        try {
            if (params != null) {
                filePath = params.getString("filePath");
            }
            imageBase64JSONObject = BaseImagePluginTask.getImageToBase64JSONObject(filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page always gets a callback here, even when the conversion failed and the payload is
        // null.
        callBackToH5(command.getCallbackTagName(), imageBase64JSONObject);

    }

    /**
     * Returns null when the file can't be read or encoding throws. NO_WRAP keeps the Base64 text
     * on one line with no newline characters.
     */
    public static String imageToBase64Str(String filePath) {
        String imageStr = null;
        byte[] imageData = FileUtil.readBinaryFromFile(filePath);
        if (imageData != null) {
            try {
                imageStr = Base64.encodeToString(imageData, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageStr;
    }
}
