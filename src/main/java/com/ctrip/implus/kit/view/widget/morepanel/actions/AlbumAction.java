/*
 * Lets the user pick images or videos from the album and sends each one as a chat message in the
 * current conversation. onClick needs an activity. On target SDK R or later it opens the picker at
 * once. Older targets must first hold WRITE_EXTERNAL_STORAGE, requested through CTPermissionHelper
 * and checked again in its callback. openPhotoPicker sets the picker's mode by whether video
 * checking is on for the conversation's biz type. Picked images then flow through handlePictures
 * to sendImageMessage, and videos through handleVideo to sendVideoMessage. Both senders build the
 * message from getConversation()'s type, partner id and biz type, plus a small JSON string from
 * mapToJsonObject.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.Manifest;
import android.common.lib.logcat.L;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.account.ChatConfig;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.model.message.MessageException;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlbumAction extends BaseAction {

    /**
     * Checked only when the app's target SDK is below R; see onClick.
     */
    private static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public AlbumAction() {
        // Passes the album icon and the localized picture label to BaseAction.
        super(R.mipmap.implus_chat_media_pic, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_picture));
    }

    /**
     * A null or empty list sends nothing. Otherwise one image message goes out per selected item,
     * in list order, with the origin path used as both image and thumbnail path.
     */
    private void handlePictures(ArrayList<ImagePickerImageInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (ImagePickerImageInfo info : data) {
            sendImageMessage(info.originImagePath, info.originImagePath);
        }
    }

    /**
     * Only paths that end exactly in ".mp4" are sent, and the check is case-sensitive, so
     * "clip.MP4" or "clip.mov" get the localized illegal-format toast. A null or empty path gets a
     * fixed English toast instead.
     */
    private void handleVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoPath.endsWith(".mp4")) {
                sendVideoMessage(videoPath);
            } else {
                Toast.makeText(ContextHolder.getContext(),   I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_video_illegal_format), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ContextHolder.getContext(), "video path is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies each map entry into a JSONObject, so a null map gives "{}" when turned into a string.
     * If put fails, the exception is logged and the object filled so far is returned. It is public
     * and static so CameraAction can build its debug string the same way.
     */
    public static JSONObject mapToJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null) {
                for (String key : map.keySet()) {
                    jsonObject.put(key, map.get(key));
                }
            }
        } catch (Exception e) {
            L.exception(e);
        }

        return jsonObject;
    }

    private void openPhotoPicker() {
        AlbumConfig config = new AlbumConfig();

        // With video checking on, the picker shows images and videos. Album video selection is
        // bounded by 1 and 180, recording by 1 and 15, and the close-microphone-permission flag is
        // set. Otherwise only images are offered.
        if (ChatConfig.getInstance().isVideoCheckOn(getConversation().getBizType())) {
            config.showViewMode(AlbumConfig.ViewMode
                    .MULTI);
            config.setSelectVideoLongTime(180);
            config.setSelectVideoLessTime(1);
            config.setClosePermissionMicrophone(true);
            VideoRecordConfig videoRecordConfig = new VideoRecordConfig();
            videoRecordConfig.setVideoTimeMaxLenth(15);
            videoRecordConfig.setVideoTimeMinLenth(1);
            config.setVideoRecordConfig(videoRecordConfig);
        } else {
            config.showViewMode(AlbumConfig.ViewMode
                    .IMG);
        }

        // Both image results and video results end in sendMessage. The filter, image-cancel and
        // record callbacks do nothing.
        AlbumCore.create(config).start(getActivity(), new AlbumSelectedCallback() {
            @Override
            public void videoSelectedCancel() {
                Toast.makeText(ContextHolder.getContext(), "视频选择取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void imageFilterSelected(ImagePickerImageInfo originImage, ImagePickerImageInfo processedImage) {

            }

            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> data) {
                handlePictures(data);
            }

            @Override
            public void videoSelected(VideoInfo videoInfo) {
                // Album-picked videos and recorded or edited videos (below) pass the same path and
                // format check.
                handleVideo(videoInfo.getVideoPath());
            }

            @Override
            public void imageSelectedCancel() {

            }

            @Override
            public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoInfo) {
                handleVideo(videoInfo.getVideoPath());
            }

            @Override
            public void videoSelectedRecord() {

            }
        });
    }


    /**
     * The content is cast to ImageMessage to attach the thumbnail path. A MessageException is
     * logged and nothing is sent. The debug JSON carries fixed "channel" and "scene" values.
     */
    private void sendImageMessage(String url, String thumbUrl) {
        try {
            Map<String, String> debugMap = new HashMap<>();
            debugMap.put("channel", "im_business");
            debugMap.put("scene", "default");
            String debugStr = AlbumAction.mapToJsonObject(debugMap).toString();

            Message imageMessage = MessageBuilder.createImageMessage(getConversation()
                    .getType(), getConversation().getPartnerId(), getConversation().getBizType(), url, debugStr);
            ImageMessage imageContent = (ImageMessage) imageMessage.getContent();
            imageContent.setThumbPath(thumbUrl);
            sendMessage(imageMessage);
        } catch (MessageException e) {
            L.exception(e);
        }
    }

    /**
     * Builds a video message with the localized video label as its text, the source path, two
     * empty strings, the {"from":"selected"} info JSON and a true flag. Any exception is printed
     * and nothing is sent.
     */
    private void sendVideoMessage(@NonNull String sourceVideoFilePath) {

        try {
            Map<String, String> map = new HashMap<>();
            map.put("from", "selected");
            String info = AlbumAction.mapToJsonObject(map).toString();
            sendMessage(MessageBuilder.createVideoMessage(getConversation().getType(), getConversation().getPartnerId(), getConversation().getBizType(),
                    I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_video), sourceVideoFilePath, "", "", info,
                    true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick() {
        // The trace report runs before the activity check, so it happens even when the click then
        // does nothing.
        ImTraceLogger.reportSyncStart();
        // Both the picker and the permission request need a live activity.
        if (getActivity() == null) {
            return;
        }
        // Targets of R or later skip the storage permission entirely. Lower targets open the
        // picker only once WRITE_EXTERNAL_STORAGE is granted.
        if (ContextHolder.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
            openPhotoPicker();
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                openPhotoPicker();
            } else {
                CTPermissionHelper.requestPermissions(getActivity(),
                        new String[]{STORAGE_PERMISSION}, true, new CTPermissionHelper.CTPermissionCallback() {
                            @Override
                            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResult) {
                                // Checks the actual grant state again rather than reading
                                // permissionResult. A denial, or the empty error callback, leaves
                                // the picker closed.
                                if (ContextCompat.checkSelfPermission(getActivity(), STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                                    openPhotoPicker();
                                }
                            }

                            @Override
                            public void onPermissionsError(String s, String[] strings, @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {

                            }
                        });
            }
        }
    }
}
