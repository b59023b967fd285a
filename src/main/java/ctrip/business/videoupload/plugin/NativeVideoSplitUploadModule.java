/*
 * Bridges React Native calls to the native video pipeline. Each of the four bridged methods turns
 * the incoming ReadableMap into a VideoUploadParam, takes the bizType, channel and filePath that
 * name the target file, and hands them to the shared VideoUploadTaskQueue or VideoCompressManager
 * singleton along with an anonymous listener. Those listeners turn native progress and status
 * callbacks into org.json objects. Repeating updates go to JavaScript as "crn" events through
 * VideoUploadEventSender, and the single JS Callback is answered through CRNPluginManager once a
 * final result is known. A null params map is answered at once with a failed map carrying code -1.
 */
package ctrip.business.videoupload.plugin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.fbreact.specs.NativeVideoSplitUploadSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadCancelResult;
import ctrip.business.videoupload.bean.VideoUploadParam;
import ctrip.business.videoupload.bean.VideoUploadTaskParam;
import ctrip.business.videoupload.manager.VideoCompressManager;
import ctrip.business.videoupload.manager.VideoUploadEventSender;
import ctrip.business.videoupload.manager.VideoUploadManager;
import ctrip.business.videoupload.manager.VideoUploadTaskQueue;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONObject;

@ReactModule(name = NativeVideoSplitUploadModule.NAME)
public class NativeVideoSplitUploadModule extends NativeVideoSplitUploadSpec {

    /**
     * This is the name JavaScript uses to find this module; both the ReactModule annotation and
     * getName read it, so changing it changes the JS-side module name.
     */
    public static final String NAME = "VideoSplitUpload";

    public NativeVideoSplitUploadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void addVideoUploadTask(ReadableMap params, final Callback callback) {
        if (params != null) {
            final VideoUploadParam videoUploadParam = ReactNativeJson.convertToPOJO(params, VideoUploadParam.class);
            if (videoUploadParam == null) {
                return;
            }
            // bizType, channel and filePath are captured by the listener below and sent with every
            // event, so JS can match each event to the task that raised it.
            String bizType = videoUploadParam.getBizType();
            String channel = videoUploadParam.getChannel();
            String filePath = videoUploadParam.getFilePath();
            long maxUploadSize = videoUploadParam.getMaxUploadSize();
            String auth = videoUploadParam.getAuth();
            String originalFilename = videoUploadParam.getOriginalFilename();
            // withAuthCheck arrives as an int flag, and only the value 1 turns the check on; 0 or
            // 2 both build a task with it off.
            int withAuthCheck = videoUploadParam.getWithAuthCheck();
            VideoUploadTaskParam videoUploadTaskParam = new VideoUploadTaskParam.Builder()
                    .withMaxUploadSize(maxUploadSize)
                    .withAuth(auth)
                    .withAuthCheck(withAuthCheck == 1)
                    .withOriginalFilename(originalFilename)
                    .build();
            // cancelCurrentVideoUpload later passes the same three values to cancelTask.
            VideoUploadTaskQueue.getInstance().addTask(bizType, channel, filePath, videoUploadTaskParam, new VideoUploadManager.UploadListener() {
                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean complete) {
                    try {
                        JSONObject extInfo = new JSONObject();
                        extInfo.put("bytesWritten", bytesWritten);
                        extInfo.put("contentLength", contentLength);
                        // The complete flag reaches JS as the string "1" or "0" rather than a
                        // boolean, and every event in this file uses the same encoding.
                        extInfo.put("complete", complete ? "1" : "0");
                        // Progress goes out as events rather than through the callback, because a
                        // React Native Callback may be invoked only once while progress fires
                        // repeatedly.
                        VideoUploadEventSender.sendEvent("crn", "onVideoUploadProgressChange", extInfo, bizType, channel, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBlockUploaded(int index, long bytesWritten, long contentLength, boolean complete) {
                    try {
                        JSONObject extInfo = new JSONObject();
                        // blockIndex tags which block the byte counts describe.
                        extInfo.put("blockIndex", index);
                        extInfo.put("bytesWritten", bytesWritten);
                        extInfo.put("contentLength", contentLength);
                        extInfo.put("complete", complete ? "1" : "0");
                        VideoUploadEventSender.sendEvent("crn", "onSingleBlockUploadProgressChange", extInfo, bizType, channel, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public <T> void onStatusChanged(VideoFileUploadStatus status, T ext) {
                    try {
                        JSONObject resultInfo = new JSONObject();
                        if (status != null) {
                            // A null status leaves the "status" key out, so JS must treat it as
                            // optional.
                            resultInfo.put("status", status.message);
                        }
                        if (ext != null) {
                            // fastjson serializes ext to a JSON string, which is stored as a
                            // string value, so JS has to parse "data" a second time; an ext with
                            // field size 10 arrives as the text {"size":10}.
                            resultInfo.put("data", JSON.toJSONString(ext));
                        }
                        // Only the two terminal statuses answer the one-shot Callback, while every
                        // status still goes out as an event on the next line. A run that reports
                        // one intermediate status and then SUCCESS therefore sends two events and
                        // one callback.
                        if (status == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_SUCCESS || status == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED) {
                            // The success map is sent even for FAILED, so the actual outcome is
                            // read from the "status" entry of the result map.
                            WritableMap successMap = CRNPluginManager.buildSuccessMap();
                            WritableMap callbackResultMap = ReactNativeJson.convertJsonToMap(resultInfo);
                            CRNPluginManager.gotoCallback(callback, successMap, callbackResultMap);
                        }
                        VideoUploadEventSender.sendEvent("crn", "onVideoUploadStatusChange", resultInfo, bizType, channel, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCompressProgress(float progress, boolean complete) {
                    try {
                        JSONObject extInfo = new JSONObject();
                        // org.json rejects NaN and infinite doubles with a JSONException, so such
                        // a progress value drops this event through the catch below.
                        extInfo.put("progress", progress);
                        extInfo.put("complete", complete ? "1" : "0");
                        // Compression progress inside an upload uses the same event name as
                        // compressVideo's progress, so one JS listener receives both.
                        VideoUploadEventSender.sendEvent("crn", "onVideoEditorProgressChange", extInfo, bizType, channel, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (callback != null) {
                // Null params fail at once with code -1, and the failed map is invoked directly as
                // the callback's only argument rather than through gotoCallback.
                WritableMap failedMap = CRNPluginManager.buildFailedMap(-1, "Params Cant be Null!");
                callback.invoke(failedMap);
            }
        }
    }

    /**
     * Asks VideoCompressManager to cancel compression for the given file triple and reports the
     * answer once through the callback; no event is sent.
     */
    @Override
    public void cancelCurrentVideoCompress(ReadableMap params, final Callback callback) {
        if (params != null) {
            VideoUploadParam videoUploadParam = ReactNativeJson.convertToPOJO(params, VideoUploadParam.class);
            if (videoUploadParam == null) {
                return;
            }
            String bizType = videoUploadParam.getBizType();
            String channel = videoUploadParam.getChannel();
            String filePath = videoUploadParam.getFilePath();
            VideoCompressManager.getInstance().cancelEditor(bizType, channel, filePath, new VideoCompressManager.CancelCallback() {
                @Override
                public void onCancelResult(VideoEditorCancelResult cancelResult, String msg) {
                    try {
                        JSONObject resultInfo = new JSONObject();
                        if (cancelResult != null) {
                            // The cancel outcome goes under "result" and the message under "data";
                            // TextUtils.isEmpty is true for both null and "", so either one leaves
                            // "data" out.
                            resultInfo.put("result", cancelResult.message);
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            resultInfo.put("data", msg);
                        }
                        // The callback always receives the success map, even when cancelResult
                        // reports the cancel did not happen, so JS must read "result" to learn the
                        // outcome.
                        WritableMap successMap = CRNPluginManager.buildSuccessMap();
                        WritableMap callbackResultMap = ReactNativeJson.convertJsonToMap(resultInfo);
                        CRNPluginManager.gotoCallback(callback, successMap, callbackResultMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (callback != null) {
                WritableMap failedMap = CRNPluginManager.buildFailedMap(-1, "Params Cant be Null!");
                callback.invoke(failedMap);
            }
        }
    }

    /**
     * Follows the same shape as cancelCurrentVideoCompress, but sends the cancel to
     * VideoUploadTaskQueue with the values that addVideoUploadTask queued under, and reports a
     * VideoUploadCancelResult.
     */
    @Override
    public void cancelCurrentVideoUpload(ReadableMap params, final Callback callback) {
        if (params != null) {
            VideoUploadParam videoUploadParam = ReactNativeJson.convertToPOJO(params, VideoUploadParam.class);
            if (videoUploadParam == null) {
                return;
            }
            String bizType = videoUploadParam.getBizType();
            String channel = videoUploadParam.getChannel();
            String filePath = videoUploadParam.getFilePath();
            VideoUploadTaskQueue.getInstance().cancelTask(bizType, channel, filePath, new VideoUploadManager.CancelListener() {
                @Override
                public void onCancelResult(VideoUploadCancelResult cancelResult, String msg) {
                    try {
                        JSONObject resultInfo = new JSONObject();
                        if (cancelResult != null) {
                            resultInfo.put("result", cancelResult.message);
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            resultInfo.put("data", msg);
                        }
                        WritableMap successMap = CRNPluginManager.buildSuccessMap();
                        WritableMap callbackResultMap = ReactNativeJson.convertJsonToMap(resultInfo);
                        CRNPluginManager.gotoCallback(callback, successMap, callbackResultMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (callback != null) {
                WritableMap failedMap = CRNPluginManager.buildFailedMap(-1, "Params Cant be Null!");
                callback.invoke(failedMap);
            }
        }
    }

    /**
     * Runs a standalone compression with VideoCompressManager's default settings, sending progress
     * as events and the final result once through the callback.
     */
    @Override
    public void compressVideo(ReadableMap params, final Callback callback) {
        if (params != null) {
            VideoUploadParam videoUploadParam = ReactNativeJson.convertToPOJO(params, VideoUploadParam.class);
            if (videoUploadParam == null) {
                return;
            }
            final String bizType = videoUploadParam.getBizType();
            final String channel = videoUploadParam.getChannel();
            final String filePath = videoUploadParam.getFilePath();
            VideoCompressManager.getInstance().compressVideoDefault(bizType, channel, filePath, new VideoCompressManager.CompressCallback() {
                @Override
                public void onProgress(float progress, boolean complete) {
                    try {
                        JSONObject extInfo = new JSONObject();
                        extInfo.put("progress", progress);
                        extInfo.put("complete", complete ? "1" : "0");
                        VideoUploadEventSender.sendEvent("crn", "onVideoEditorProgressChange", extInfo, bizType, channel, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // onResult is the only path that answers the callback here; result and ext are
                // encoded as in onStatusChanged, with "result" in place of "status".
                @Override
                public <T> void onResult(VideoEditorResult result, T ext) {
                    try {
                        JSONObject resultInfo = new JSONObject();
                        if (result != null) {
                            resultInfo.put("result", result.message);
                        }
                        if (ext != null) {
                            resultInfo.put("data", JSON.toJSONString(ext));
                        }
                        WritableMap successMap = CRNPluginManager.buildSuccessMap();
                        WritableMap callbackResultMap = ReactNativeJson.convertJsonToMap(resultInfo);
                        CRNPluginManager.gotoCallback(callback, successMap, callbackResultMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (callback != null) {
                WritableMap failedMap = CRNPluginManager.buildFailedMap(-1, "Params Cant be Null!");
                callback.invoke(failedMap);
            }
        }
    }
}
