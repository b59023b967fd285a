/*
 * Handles push messages for the app. An incoming message with a non-empty deep link becomes a
 * system notification that opens the main activity. A tap broadcast with action
 * "action.open.notification" and a non-empty "ext" extra is routed by ext's "type": chat types
 * open chat deep links, and anything else opens the "url" extra in an H5 container. A new push
 * token is stored and reported only when it differs from the stored one. Every hand-off to other
 * modules goes through Bus.callData with a string route.
 */
package ctrip.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.utils.Log;

import ctrip.android.bus.Bus;
import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.android.pushsdkv2.receiver.CtripPushMessageReceiver;
import ctrip.android.pushsdkv2.utils.StorageUtil;
import ctrip.common.MainApplication;
import ctrip.foundation.util.LogUtil;

import java.net.URLDecoder;

public class PushMessageReceiver extends CtripPushMessageReceiver {

    private static final String LOG_TAG = "PushMessageReceiver";
    // The push channel MainApplication.createNotificationChannel registers.
    private static final String PUSH_CHANNEL_ID = "tds_channel";

    /**
     * base64 解码 android sdk 的base64工具类
     *
     * @return 返回解码后的链接，失败返回null
     */
    private String decodeBase64Url(String url) {
        // 解码
        try {
            // Base64 is decoded first, then the result is URL-decoded as UTF-8. For example, a
            // link that was percent-encoded and then base64-encoded comes back as the plain link.
            // Bad base64 or bad percent escapes throw and are turned into a null return.
            byte[] base64 = Base64.decode(url, Base64.DEFAULT);
            String decode = new String(base64);
            return URLDecoder.decode(decode, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private void makeNotification(Context context, CtripPushMessage ctripPushMessage) {
        Log.d(PushMessageReceiver.class.getSimpleName(), "makeNotification");
        // The target activity class comes from the Bus route, not a compile-time reference.
        Class<?> c = (Class<?>) Bus.callData(context, "beston/getMainActivity");
        Intent targetActivity = new Intent(context, c);
        // Android 12 (S) and later require an explicit mutability flag on PendingIntent, so
        // FLAG_IMMUTABLE is passed there and 0 on older releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetActivity,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The small icon is looked up by name in the package's mipmap resources at run time.
        int pushIconResId = context.getResources().getIdentifier("ic_launcher", "mipmap",
                context.getPackageName());
        // From Android O a notification must name a channel, so the channel builder is used there;
        // older releases use the channel-less constructor.
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, PUSH_CHANNEL_ID) : new Notification.Builder(context))
                .setContentTitle(ctripPushMessage.getTitle())
                .setContentText(ctripPushMessage.getBody())
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(pushIconResId)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the clock, reduced modulo Integer.MAX_VALUE so it fits a non-negative
        // int. For example, 1,700,000,000,000 ms gives 1,340,435,223. Ids therefore differ between
        // calls, and a new notification does not replace an earlier one.
        int notifyId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        notificationManager.notify(notifyId, notification);
    }

    private void routePushAction(Context context, String acid, String mid, String ext, String url, boolean isImplus) {
        JSONObject extAsJson = null;
        String type = "";
        // ext is parsed as JSON only when non-empty; an empty ext leaves type empty and skips
        // straight to the URL branch.
        if (!TextUtils.isEmpty(ext)) {
            extAsJson = JSON.parseObject(ext);
            type = extAsJson.getString("type");
        }
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("tour_chat")) {
                String groupChannel = extAsJson.getString("v");
                String uid = extAsJson.getString("uid");
                // Without a uid, a single chat can't be opened, so the conversation list is shown
                // instead.
                if (TextUtils.isEmpty(uid)) {
                    Uri deepLink = Uri.parse((isImplus ? "ctrip://wireless/implus_conversations?" : "ctrip://wireless/chat_message?") + "tsend=1");
                    if (isImplus) {
                        Bus.callData(context, "implus/handleURL", deepLink);
                    } else {
                        Bus.callData(context, "tour/handleURL", deepLink);
                    }
                    return;
                }
                String deepLinkWithoutParams = (isImplus ?
                        "ctrip://wireless/implus_chat?" : "ctrip://wireless/tour_chat?") + "uid=" + uid + "&bizType=2";
                Uri deeplinkUri = Uri.parse(deepLinkWithoutParams + "&tsend=1" + "&ImChannel=" + groupChannel);

                if (isImplus) {
                    Bus.callData(context, "implus/handleURL", deeplinkUri);
                } else {
                    Bus.callData(context, "tour/handleURL", deeplinkUri);
                }
                return;
            } else if (type.equals("tour_groupchat")) {
                String gid = extAsJson.getString("gid");
                // A group chat needs gid; without it the conversation list is opened, as in the
                // single-chat case.
                if (TextUtils.isEmpty(gid)) {
                    Uri deepLink = Uri.parse((isImplus ? "ctrip://wireless/implus_conversations?" : "ctrip://wireless/chat_message?") + "tsend=1");
                    if (isImplus) {
                        Bus.callData(context, "implus/handleURL", deepLink);
                    } else {
                        Bus.callData(context, "tour/handleURL", deepLink);
                    }
                    return;
                }
                String deepLinkWithoutParams = (isImplus ?
                        "ctrip://wireless/implus_groupchat?" : "ctrip://wireless/chat_groupchat?") + "gid=" + gid;

                Uri deeplinkUri = Uri.parse(deepLinkWithoutParams + "&tsend=1");
                if (isImplus) {
                    Bus.callData(context, "implus/handleURL", deeplinkUri);
                } else {
                    Bus.callData(context, "tour/handleURL", deeplinkUri);
                }
                return;
            } else if (type.equals("chatmessage")) {
                // "chatmessage" always opens the conversation list and ignores the other ext
                // fields.
                Uri deepLink = Uri.parse((isImplus ? "ctrip://wireless/implus_conversations?" : "ctrip://wireless/chat_message?") + "tsend=1");
                if (isImplus) {
                    Bus.callData(context, "implus/handleURL", deepLink);
                } else {
                    Bus.callData(context, "tour/handleURL", deepLink);
                }
                return;
            }
        }
        // Any other or missing type falls through to here. A null url stays null, a url starting
        // with "http" is used as is, and anything else is treated as base64 and decoded.
        String realUrl = url == null || url.startsWith("http") ? url : decodeBase64Url(url);
        LogUtil.d(LOG_TAG, "url: " + url + ", real url: " + realUrl);
        // An empty url or a failed decode opens nothing.
        if (!TextUtils.isEmpty(realUrl)) {
            Bus.callData(context, "beston/openH5Container", realUrl);
        }
    }

    private void handleDeepLinkMessage(Context context, CtripPushMessage ctripPushMessage) {
        String deeplink = ctripPushMessage.getDeepLink();

        // Only messages with a non-empty deep link produce a notification, and that notification
        // opens the main activity rather than the deep link.
        if (!TextUtils.isEmpty(deeplink)) {
            Uri.parse(deeplink);
            makeNotification(context, ctripPushMessage);
        }
    }

    @Override
    public void onMessage(Context context, CtripPushMessage ctripPushMessage) {
        handleDeepLinkMessage(context, ctripPushMessage);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver handles the intent first; tap routing runs afterwards.
        super.onReceive(context, intent);

        // Only notification taps are routed, and only when ext is non-empty. Routing from here
        // always uses the implus deep-link variants.
        if ("action.open.notification".equals(intent.getAction())) {
            //点击通知栏事件
            LogUtil.d(LOG_TAG, "ext: " + intent.getStringExtra("ext"));
            String acid = intent.getStringExtra("acid");
            String mid = intent.getStringExtra("mid");
            String ext = intent.getStringExtra("ext");
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(ext)) {
                //有跳转，需要跳转操作
                routePushAction(context, acid, mid, ext, url, true);
            }
        }
    }

    @Override
    public void onToken(Context context, String token, String extData) {
        //储存token
        if (!token.equals(StorageUtil.getPushToken(context))) {
            // Storage and reporting happen only when the token differs from the stored one, so
            // repeated delivery of the same token does nothing.
            StorageUtil.savePushToken(context, token, extData);
            LogUtil.d(PushMessageReceiver.class.getSimpleName(), "storage token: " + StorageUtil.getPushToken(MainApplication.getInstance()));

            //上报token到服务器
            Bus.callData(MainApplication.getInstance(), "beston/registerPushToken", token);
        }
    }
}
