package ctrip.business.videoupload.manager;

import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONObject;

/**
 * Posts a video upload result to the app's event centre under eventType, after adding platform,
 * bizType, channel and filePath to the given JSON object, which is changed in place. An empty
 * eventType or a null result sends nothing, and any failure while building or sending is
 * swallowed.
 */
public class VideoUploadEventSender {
    public static void sendEvent(String platform, String eventType, JSONObject result, String bizType, String channel, String filePath) {
        if (TextUtils.isEmpty(eventType) || result == null) {
            return;
        }
        try {
            result.put("platform", platform);
            result.put("bizType", bizType);
            result.put("channel", channel);
            result.put("filePath", filePath);
            CtripEventCenter.getInstance().sendMessage(eventType, result);
        } catch (Exception exception) {
        }
    }
}
