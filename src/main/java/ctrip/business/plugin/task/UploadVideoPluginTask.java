/*
 * Uploads video files through CtripFileUploader and reports each file's result as JSON.
 * uploadVideoWork gets the upload options and concurrency config from VideoUploadParams, whose
 * nested classes hold the parsed request fields. On completion, every UploadResultInfo is
 * translated into an ImageResult and serialized. The video and audio objects from the server
 * response are copied in, and the entries are gathered under videos for the UploadVideoCallback.
 */
package ctrip.business.plugin.task;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ProguardKeep
public class UploadVideoPluginTask {
    /**
     * A null params produces an immediate callback with an empty JSONObject, with no videos key,
     * and no upload starts.
     */
    public static void uploadVideoWork(VideoUploadParams params, InvokFromPlatform invokFromPlatform, final UploadVideoCallback uploadCallback) {
        if (params == null) {
            if (uploadCallback != null) {
                uploadCallback.onUploadVideoResult(new JSONObject());
            }
            return;
        }
        CtripFileUploader fileUploader = new CtripFileUploader();
        CtripFileUploader.UploadFileListCallBack uploadListener = new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultList) {
                // A null result list still produces {"videos": []}.
                JSONArray imageInfos = new JSONArray();
                if (resultList != null) {
                    for (CtripFileUploader.UploadResultInfo result : resultList) {
                        H5BaseImagePlugin.ImageResult imageResult = H5BaseImagePlugin.translateImageResult(result);
                        // The try sits inside the loop, so a result whose JSON conversion fails is
                        // left out while the others are still added.
                        try {
                            JSONObject imageInfo = new JSONObject(JsonUtils.toJson(imageResult));
                            // Copies the video and audio sub-objects from the raw response only
                            // when they are present, so an entry may have either, both or neither.
                            if (null != result.resultJSONObject) {
                                if (result.resultJSONObject.optJSONObject("video") != null) {
                                    imageInfo.put("video", result.resultJSONObject.optJSONObject("video"));
                                }

                                if (result.resultJSONObject.optJSONObject("audio") != null) {
                                    imageInfo.put("audio", result.resultJSONObject.optJSONObject("audio"));
                                }
                            }
                            imageInfos.put(imageInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONObject dataJson = new JSONObject();

                try {
                    dataJson.putOpt("videos", imageInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != uploadCallback) {
                    uploadCallback.onUploadVideoResult(dataJson);
                }

            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo result) {
                sendVideoUploadProcessMessage(result);
            }
        };
        fileUploader.uploadVideoFileList(params.parseOptions(), params.parseExtraConfig(), uploadListener);
    }

    private static void sendVideoUploadProcessMessage(CtripFileUploader.UploadResultInfo result) {
    }

    @ProguardKeep
    public static class VideoUploadParams {
        public UploadVideosOptions options;
        public List<VideoUploadItem> videos;

        /**
         * When options is null, the ExtraConfig is returned as constructed, with isConcurrent not
         * set here.
         */
        public CtripFileUploader.ExtraConfig parseExtraConfig() {
            CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
            if (options != null) {
                extraConfig.isConcurrent = options.isConcurrent;
            }
            return extraConfig;
        }

        /**
         * Builds one VideoUploadOption per item, in list order, and returns an empty list when
         * videos is null. channelName maps to channel and videoPath maps to filePath. Every option
         * gets the same "video/mpeg4" media type, whatever the file is.
         */
        public ArrayList<CtripFileUploader.VideoUploadOption> parseOptions() {
            ArrayList<CtripFileUploader.VideoUploadOption> videoUploadOptions = new ArrayList<>();
            if (videos != null) {
                for (VideoUploadItem videoUploadItem : videos) {
                    CtripFileUploader.VideoUploadOption videoUploadOption = new CtripFileUploader.VideoUploadOption();
                    videoUploadOption.channel = videoUploadItem.channelName;
                    videoUploadOption.filePath = videoUploadItem.videoPath;
                    videoUploadOption.isPublic = videoUploadItem.isPublic;
                    videoUploadOption.isAuthorization = videoUploadItem.isAuthorization;
                    videoUploadOption.mediaType = MediaType.parse("video/mpeg4");
                    videoUploadOptions.add(videoUploadOption);
                }
            }
            return videoUploadOptions;
        }
    }

    @ProguardKeep
    public static class VideoUploadItem {
        public String channelName;
        public String videoPath;
        public boolean isPublic;
        public boolean isAuthorization;
    }

    @ProguardKeep
    public static class UploadVideosOptions {
        public boolean isConcurrent;
    }

    public interface UploadVideoCallback {
        void onUploadVideoResult(JSONObject imageUploadJson);
    }
}
