/*
 * Sends share-flow events through UBTLogUtil: dev traces for opening a third-party app and for
 * WeChat request parameters, a metric when an app is found not installed, and traces for share
 * init and menu clicks. startOpenThirdAppLog logs code 0 at once. Two seconds later, on the UI
 * thread, it logs code 1 if the config source says the app is still in the foreground. That check
 * needs CTShareConfig to have a source set, and without one the second event is never sent.
 */
package ctrip.business.share.util;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTShareLogUtil {
    public static final String LOG_SHARE_APP_WEIBO = "weibo";
    public static final String LOG_SHARE_APP_WECHAT = "wechat";
    public static final String LOG_SHARE_APP_QQ = "qq";

    /**
     * Package-private entry point that passes straight through to the dev trace with the given
     * code.
     */
    static void logOpenThirdApp(String ctTemplateItem, int code) {
        logOpenThirdAppDev(ctTemplateItem,code);
    }

    private static void logOpenThirdAppDev(String ctTemplatetype, int code) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("errCode",code);
        maps.put("shareType",ctTemplatetype);
        UBTLogUtil.logDevTrace("o_bbz_share_open_third_page", maps);
    }

    public static void logCheckNotInstalled(String appName) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("appName", appName);
        // The metric value is always 0f, and the app name is the only data sent with the event.
        UBTLogUtil.logMetric("o_platform_share_check_not_installed", 0f, maps);
    }

    public static void shareCallWXApiParams(SendMessageToWX.Req req) {
        // A null request logs nothing at all.
        if (req != null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("transaction", req.transaction);
            maps.put("userOpenId", req.userOpenId);
            // Title, description and the media fields are added only when a message is present, so
            // a request without one logs only transaction and userOpenId.
            if (req.message != null) {
                maps.put("title", req.message.title);
                maps.put("description", req.message.description);
                WXMediaMessage.IMediaObject object = req.message.mediaObject;
                // The same mediaObject is tested against four SDK types in turn, and each match
                // adds that type's fields: mini-program type, URL, path and ticket flag, or a
                // webpage URL, or an image path, or a text body.
                if (object instanceof WXMiniProgramObject) {
                    WXMiniProgramObject miniProgramObject = (WXMiniProgramObject) object;
                    maps.put("miniprogramType", miniProgramObject.miniprogramType);
                    maps.put("webpageUrl", miniProgramObject.webpageUrl);
                    maps.put("path", miniProgramObject.path);
                    maps.put("withShareTicket", miniProgramObject.withShareTicket);
                }
                WXMediaMessage.IMediaObject obj=req.message.mediaObject;
                if (obj instanceof WXWebpageObject) {
                    maps.put("webpageUrl",((WXWebpageObject) obj).webpageUrl);
                }
                WXMediaMessage.IMediaObject obj1=req.message.mediaObject;
                if (obj1 instanceof WXImageObject) {
                    maps.put("imagePath",((WXImageObject) obj1).imagePath);
                }
                WXMediaMessage.IMediaObject obj2=req.message.mediaObject;
                if (obj2 instanceof WXTextObject) {
                    maps.put("text",((WXTextObject) obj2).text);
                }
            }
            Map<String, Object> totalMap = new HashMap<>();
            // The map is flattened with toString, so every parameter travels as a single string
            // value under the key "wxParams".
            totalMap.put("wxParams", maps.toString());
            UBTLogUtil.logDevTrace("c_bbz_share_wx_request", totalMap);
        }
    }

    public static void shareInitLog(Map logMap, List<CTShareTemplateItem> shareTemplateItems) {
        // Copies the caller's map so it is never changed; a null map just gives an event without
        // those entries.
        Map logMaps = new HashMap<>();
        if (logMap != null) {
            logMaps.putAll(logMap);
        }

        if (!CTUtil.isEmptyCollection(shareTemplateItems)) {
            String contents = "";
            for (CTShareTemplateItem templateItem : shareTemplateItems) {
                // Template types are joined with a comma after each one, so types A and B give
                // "A,B,".
                contents = contents + templateItem.templateType + ",";
            }

            if (!TextUtils.isEmpty(contents)) {
                logMaps.put("ttype", contents);
            }
        }
        UBTLogUtil.logTrace("c_share_init", logMaps);
    }

    public static void shareInitOneLog(Map logMap) {
        UBTLogUtil.logTrace("c_share_init_one", logMap);
    }

    public static void shareOperationClickLog(Map logMap) {
        // Removes "event" from the caller's own map, so the caller sees that change; a null map
        // throws here.
        logMap.remove("event");
        UBTLogUtil.logTrace("c_share_operation_click", logMap);
    }

    public static void startOpenThirdAppLog(final String shareType) {
        logOpenThirdAppDev(shareType,0);
        // if the app is still in the foreground after 2s, the third-party app was not opened
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CTShareConfig.getInstance().getShareConfigSource() != null &&
                        CTShareConfig.getInstance().getShareConfigSource().isAppOnForegroundFroShare()) {
                    logOpenThirdApp(shareType, 1);
                }
            }
        }, 2000);
    }

}
