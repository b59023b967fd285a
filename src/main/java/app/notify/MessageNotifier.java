package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.common.lib.logcat.L;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.CardMessage;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.PackageManagerUtil;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import app.im2.ImResources;

/**
 * Singleton that turns an unread incoming message into a system notification that opens the chat
 * screen, with one notification slot per partner.
 */
public class MessageNotifier {

    private static MessageNotifier instance;
    private boolean channelCreated = false;

    private MessageNotifier() {

    }

    /**
     * The second branch always runs from API 26 on, so the result is null only in theory. From API
     * 26 a notification needs an existing channel, so createChannel runs before building.
     */
    private Notification buildNotification(Context context, PendingIntent contentIntent, String title, String content) {
        Notification notification = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(ImResources.ic_launcher);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel(context);
            // This id must match the one registered in createChannel, or on API 26 and later the
            // notification is posted to a missing channel and not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "beston_implus_online_msg");
            builder.setAutoCancel(true);
            builder.setSmallIcon(ImResources.ic_launcher);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * Returns null when context, type or partner id is missing; the notification is then built
     * with no tap action.
     */
    private static PendingIntent createContentIntent(Context context, ConversationType conType, String partnerId, String bizType) {
        if(context == null || conType == null || TextUtils.isEmpty(partnerId))
            return null;

        Intent mainIntent = new Intent(context, VendorChatActivity.class);
        mainIntent.putExtra("CONVERSATION_TYPE", conType.getValue());
        mainIntent.putExtra("PARTNER_ID", partnerId);
        mainIntent.putExtra("PARAM_TYPE", 2);
        mainIntent.putExtra("bizType", bizType);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Extras are ignored when matching, so the request code is derived from the intent's
        // contents. Each partner's notification keeps its own working tap action.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        // From API 31 a PendingIntent must declare its mutability. The extras are fixed here, so
        // immutable is enough.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, mainIntent.toUri(0).hashCode(), mainIntent, flags);
    }

    private String getNotificationTitle(Message msg) {

        String title = null;
        // Single chats use the contact nickname, falling back to the encrypted uid. Groups use the
        // conversation title. Any other type leaves the title null.
        if(msg.getConversationType() == ConversationType.SINGLE) {
            //从联系人信息中获取用户昵称
            Contact contact = IMPlusClient.getService(GroupApi.class).getContact(msg.getPartnerId());
            title = contact != null ? contact.getNick() : "";
            // 如果联系人没有昵称使用加密后的uid作为名称
            if(TextUtils.isEmpty(title)) {
                title = StringUtils.encryptUID(msg.getPartnerId());
            }

        } else if(msg.getConversationType() == ConversationType.GROUP) {
            title = ConversationUtils.getConTitle(ConversationUtils.getConFromMessage(msg));
        }

        return title;
    }

    /**
     * The second null check inside the lock stops two threads from both creating an instance.
     */
    public static MessageNotifier getInstance() {
        if(instance == null) {
            synchronized (MessageNotifier.class) {
                if(instance == null)
                    instance = new MessageNotifier();
            }
        }

        return instance;
    }

    /**
     * Notify only when all of these hold: the message is unread, the app is not in the foreground,
     * and the content is one of the listed types. Null or any other content gives false. msg must
     * be non-null.
     */
    public static boolean shouldNotify(Context context, Message msg) {

        // 只有未读消息才需要通知
        if(msg.getReadStatus() != MessageReadStatus.UNREAD) {
            return false;
        }

        //前台运行不需要通知
        if(PackageManagerUtil.isRunningForeground(context))
            return false;

        // 只有文本、图片、卡片、位置、自定义和语音消息需要通知
        MessageContent content = msg.getContent();
        if(content instanceof TextMessage || content instanceof ImageMessage
                || content instanceof CardMessage || content instanceof LocationMessage
                || content instanceof CustomMessage || content instanceof AudioMessage)
            return true;

        return false;
    }

    /**
     * Runs at most once per instance. The flag is set before the attempt and cleared on failure,
     * so the next notification tries again. A null context does nothing and leaves the flag unset.
     */
    private void createChannel(Context context) {
        if(context == null)
            return;

        if(channelCreated) {
            return;
        }

        channelCreated = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    String id = "beston_implus_online_msg";
                    CharSequence name = "消息";
                    String description = "implus online msg";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                    mChannel.setDescription(description);
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    mChannel.setLightColor(Color.RED);
                    Uri uri = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                    mChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            } catch (Exception e) {
                L.exception(e);
                channelCreated = false;
            }
        }
    }

    /**
     * The id hashes only the part before the last '@'. For example, "abc@x" and "abc@y" both hash
     * "abc" and share one slot. An '@' at index 0 hashes the whole string. A null partner id gives
     * 0.
     */
    public int getNotificationId(String partnerId) {

        if(partnerId == null)
            return 0;

        // 取最后一个@之前的部分计算通知id
        int index = partnerId.lastIndexOf("@");

        return (index > 0) ? partnerId.substring(0, index).hashCode() : partnerId.hashCode();
    }

    /**
     * Returns early for a null message or when shouldNotify refuses. context must be non-null for
     * showNotification.
     */
    public void notifyMessage(Context context, Message msg) {
        if(msg == null)
            return;

        boolean notify = shouldNotify(context, msg);
        if(!notify) {
            L.d("message not need notify, return");
            return;
        }

        String title = getNotificationTitle(msg);
        String content = MessageUtils.generateMsgConTitle(msg);
        PendingIntent contentIntent = createContentIntent(context, msg.getConversationType(), msg.getPartnerId(), msg.getBizType());
        Notification notification = buildNotification(context, contentIntent, title, content);
        showNotification(context, getNotificationId(msg.getPartnerId()), notification);
    }

    /**
     * Cancels, then posts under the same id, so the newest message for a partner replaces the
     * older notification.
     */
    public void showNotification(Context context, int id, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 先删除已经存在的
        notificationManager.cancel(id);
        // show
        notificationManager.notify(id, notification);
    }
}
