/*
 * Turns an incoming IM message either into an in-app banner or into a system notification that
 * opens the chat screen when tapped. showNotification picks the path: the banner when the caller
 * asks for it and remote config has not switched it off, otherwise a channel notification on
 * Android O and later, otherwise a compat notification. The three intent builders all target the
 * chat activity class looked up through the Bus, and differ only in the extras they write for each
 * conversation type and for the useActivityStack mode. getMessageText builds the preview text,
 * with a sender prefix for group chats, and shouldNotify decides whether a message should alert at
 * all.
 */
package chat.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.bus.Bus;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.MessageCenter;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMVideoMessage;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.innernotify.InnerNotifyModel;
import ctrip.business.innernotify.InnerNotifyType;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import app.im.ImSessionUtil;
import app.res.DrawableRes2;
import app.res.DrawableIds;
import app.res.StringResources;

import app.innernotify.InnerNotifyManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM 通知工具类
 */
public class ImNotificationHelper {

    /**
     * 构建单聊 Intent
     */
    private static Intent buildChatIntent(Context context, String uid, String bizType, boolean useActivityStack) {
        // The chat activity class is resolved through the Bus each time rather than referenced
        // directly, and the cast assumes the Bus returns a Class.
        Class<?> targetActivityClass = (Class<?>) Bus.callData(context, "implus/inquireChatActivityClass");
        Intent intent = new Intent(context, targetActivityClass);

        // Logged at error level so the partner of the chat page now open can be compared with the
        // partner this intent targets.
        LogUtil.e("NoticationUtil", "CURRENT_CHAT_PAGE_PARTNER_ID=" + ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID + "    partnerId=" + uid);

        // There are two extra schemes. Activity-stack mode uses upper-case keys with
        // CONVERSATION_TYPE 1 for a single chat (2 is group, 4 is IQ). The other mode passes uid
        // and bizType, with bizType as a String.
        if (useActivityStack) {
            intent.putExtra("PARTNER_ID", uid);
            intent.putExtra("PAGE_TYPE", "PAGE_TYPE_CHAT");
            intent.putExtra("PARAM_TYPE", 2);
            intent.putExtra("CONVERSATION_TYPE", 1);
        } else {
            intent.putExtra("uid", uid);
            intent.putExtra("bizType", bizType);
        }

        // The intent is started from a PendingIntent or from the in-app banner, not from an
        // Activity, so it needs NEW_TASK. setFlags replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 构建群聊 Intent
     */
    private static Intent buildGroupChatIntent(Context context, String gid, String bizType, boolean useActivityStack) {
        Class<?> targetActivityClass = (Class<?>) Bus.callData(context, "implus/inquireChatActivityClass");
        Intent intent = new Intent(context, targetActivityClass);

        // Same key layout as the single-chat builder, but with CONVERSATION_TYPE 2 so the chat
        // page opens the id as a group.
        if (useActivityStack) {
            intent.putExtra("PARTNER_ID", gid);
            intent.putExtra("PAGE_TYPE", "PAGE_TYPE_CHAT");
            intent.putExtra("PARAM_TYPE", 2);
            intent.putExtra("CONVERSATION_TYPE", 2);
        } else {
            intent.putExtra("gid", gid);
            // Unlike the single-chat builder, bizType is sent as an int here. For example, "12"
            // becomes 12, while null or "abc" throws NumberFormatException and falls back to 0.
            try {
                intent.putExtra("bizType", Integer.valueOf(bizType));
            } catch (Exception e) {
                e.printStackTrace();
                intent.putExtra("bizType", 0);
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 构建IQ聊天会话 Intent
     */
    private static Intent buildIqChatIntent(Context context, String conversationId, String bizType, boolean useActivityStack) {
        Class<?> targetActivityClass = (Class<?>) Bus.callData(context, "implus/inquireChatActivityClass");
        Intent intent = new Intent(context, targetActivityClass);

        LogUtil.e("NoticationUtil", "CURRENT_CHAT_PAGE_PARTNER_ID=" + ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID + "    partnerId=" + conversationId);

        // CONVERSATION_TYPE 4 marks an IQ conversation. In the non-stack mode the id travels under
        // the same uid key that single chats use.
        if (useActivityStack) {
            intent.putExtra("PARTNER_ID", conversationId);
            intent.putExtra("PAGE_TYPE", "PAGE_TYPE_CHAT");
            intent.putExtra("PARAM_TYPE", 2);
            intent.putExtra("CONVERSATION_TYPE", 4);
        } else {
            intent.putExtra("uid", conversationId);
            intent.putExtra("bizType", bizType);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * SDK26 以下版本，创建通知
     */
    private static Notification buildNotification(Context context, IMMessage imMessage,
                                                  String title, String body,
                                                  String senderTitle, boolean useActivityStack) {
        // Used below API 26. Content may be null, and only the fallback branch below reads it.
        IMMessageContent content = imMessage.getContent();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String partnerId = imMessage.getPartnerJId();
        builder.setTicker(body);
        builder.setSmallIcon(DrawableRes2.tds_push_launcher);
        // A null or empty title falls back to a fixed app title, the same fallback the in-app
        // banner uses.
        builder.setContentTitle(TextUtils.isEmpty(title) ? "TDS手机版" : title);

        // The tap target is chosen by conversation type. For group chats the partner id is passed
        // as the group id, just as getSenderPrefix treats it.
        if (imMessage.getConversationType() == ConversationType.CHAT) {
            Intent intent = buildChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
            builder.setContentIntent(createPendingIntent(context, intent));
        } else if (imMessage.getConversationType() == ConversationType.IQ_NOTIFY) {
            Intent intent = buildIqChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
            builder.setContentIntent(createPendingIntent(context, intent));
        } else if (imMessage.getConversationType() == ConversationType.GROUP_CHAT) {
            Intent intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
            builder.setContentIntent(createPendingIntent(context, intent));
            imMessage.getSenderJId();
        } else {
            // Conversations that are not chat, IQ or group get a tap target only through these
            // system-message rules.
            if (content != null &&
                    (content instanceof IMSystemMessage || content instanceof IMCustomSysMessage)) {
                // Of the plain system messages, only the group invite, quit and kick types open
                // the group chat. Any other system type leaves this notification without a content
                // intent.
                if (content instanceof IMSystemMessage) {
                    MessageType type = ((IMSystemMessage) content).getType();
                    if (type == MessageType.MUC_INVITE ||
                            type == MessageType.MUC_QUIT ||
                            type == MessageType.MUC_KICK) {
                        Intent intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                        builder.setContentIntent(createPendingIntent(context, intent));
                        imMessage.getSenderJId();
                    }
                } else if (content instanceof IMCustomSysMessage) {
                    Intent intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                    builder.setContentIntent(createPendingIntent(context, intent));
                    imMessage.getSenderJId();
                }
            }
        }

        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // Only vibration comes from the defaults here. The sound and LED settings are added
        // afterwards by postNotification.
        builder.setDefaults(Notification.DEFAULT_VIBRATE);

        return builder.build();
    }

    /**
     * SDK26 及以上版本，创建通知
     */
    private static Notification buildChannelNotification(Context context, IMMessage imMessage,
                                                         String title, String body,
                                                         String senderTitle, boolean useActivityStack) {
        // The version check is repeated inside the method. Below O it returns null, and
        // showNotification checks for null before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IMMessageContent content = imMessage.getContent();
            // The same channel id goes to the constructor and to setChannelId. The channel is not
            // created here, and on Android O and later a notification posted to a channel that
            // does not exist is not shown.
            Notification.Builder builder = new Notification.Builder(context, "ctrip_public_channel");

            builder.setChannelId("ctrip_public_channel");

            String partnerId = imMessage.getPartnerJId();
            builder.setTicker(body);
            builder.setSmallIcon(DrawableRes2.tds_push_launcher);
            builder.setContentTitle(TextUtils.isEmpty(title) ? "TDS手机版" : title);

            if (imMessage.getConversationType() == ConversationType.CHAT) {
                Intent intent = buildChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                builder.setContentIntent(createPendingIntent(context, intent));
            } else if (imMessage.getConversationType() == ConversationType.IQ_NOTIFY) {
                Intent intent = buildIqChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                builder.setContentIntent(createPendingIntent(context, intent));
            } else if (imMessage.getConversationType() == ConversationType.GROUP_CHAT) {
                Intent intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                builder.setContentIntent(createPendingIntent(context, intent));
                imMessage.getSenderJId();
            } else {
                if (content != null &&
                        (content instanceof IMSystemMessage || content instanceof IMCustomSysMessage)) {
                    if (content instanceof IMSystemMessage) {
                        MessageType type = ((IMSystemMessage) content).getType();
                        if (type == MessageType.MUC_INVITE ||
                                type == MessageType.MUC_QUIT ||
                                type == MessageType.MUC_KICK) {
                            Intent intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                            builder.setContentIntent(createPendingIntent(context, intent));
                            imMessage.getSenderJId();
                        }
                    } else if (content instanceof IMCustomSysMessage) {
                        Intent intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
                        builder.setContentIntent(createPendingIntent(context, intent));
                        imMessage.getSenderJId();
                    }
                }
            }

            // No defaults are set on this path, because from O the sound and vibration come from
            // the channel's own settings.
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());

            return builder.build();
        }
        return null;
    }

    private static PendingIntent createPendingIntent(Context context, Intent intent) {
        // From API 31 every PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_CANCEL_CURRENT cancels an earlier PendingIntent that matches this one.
        // Extras are ignored when matching, so the request code is derived from the intent's
        // contents. Intents for different conversations therefore stay valid side by side.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getActivity(context, intent.toUri(0).hashCode(), intent, flags);
    }

    /**
     * Returns the preview text for a message. It returns null when the message or its content is
     * null or the content type is not listed. Most types get the group sender prefix followed by
     * the text or a bracketed type label, for example "alice:[图片]" for an image in a group and
     * "[图片]" in a single chat.
     */
    public static String getMessageText(IMMessage imMessage) {
        if (imMessage != null) {
            IMMessageContent content = imMessage.getContent();
            if (content != null) {
                if (content instanceof IMTextMessage) {
                    return getSenderPrefix(imMessage) + ((IMTextMessage) content).getText();
                } else if (content instanceof IMImageMessage) {
                    return getSenderPrefix(imMessage) + "[图片]";
                } else if (content instanceof IMCardMessage) {
                    return getSenderPrefix(imMessage) + "[链接]";
                } else if (content instanceof IMLocationMessage) {
                    return getSenderPrefix(imMessage) + "[位置]";
                } else if (content instanceof IMAudioMessage) {
                    return getSenderPrefix(imMessage) + "[语音]";
                } else if (content instanceof IMFileMessage) {
                    return getSenderPrefix(imMessage) + "[文件]";
                } else if (content instanceof IMVideoMessage) {
                    return getSenderPrefix(imMessage) + "[视频]";
                } else if (content instanceof IMCustomMessage) {
                    try {
                        String customContent = ((IMCustomMessage) content).getContent();
                        // Custom content must be a JSON object. For {"title":"Order"} the result
                        // is the prefix plus "Order". A missing title gives just the prefix, and
                        // unparsable content gives "" with no prefix.
                        JSONObject json = new JSONObject(customContent);
                        return getSenderPrefix(imMessage) + json.optString("title", "");
                    } catch (Exception e) {
                        return "";
                    }
                } else if (content instanceof IMRemindMessage) {
                    // Remind messages never get the group prefix. The text is marked as mentioning
                    // the user only when the current account appears in the remind list.
                    IMRemindMessage remindMessage = (IMRemindMessage) content;
                    String text = remindMessage.getContent();
                    String senderNickName = remindMessage.getSenderNickName();
                    String remindUserList = remindMessage.getRemindUserList();
                    if (!TextUtils.isEmpty(remindUserList)) {
                        try {
                            JSONArray array = new JSONArray(remindUserList);
                            for (int i = 0; i < array.length(); i++) {
                                // Each entry's string form is compared with the current account,
                                // ignoring case. With a list of ["u1","U2"] and the account "u2",
                                // the second entry matches and the result is "[有人@我]" + nickname +
                                // ":" + text.
                                if (array.get(i).toString().equalsIgnoreCase(IMSDK.getService(IMLoginService.class).currentAccount())) {
                                    return "[有人@我]" + senderNickName + ":" + text;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when there is no remind list, when the account is not in the list,
                    // or when the list fails to parse. The content is returned as is and may be
                    // null.
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Acts as a remote off switch for the in-app banner. It returns true only when the config
     * content parses as JSON and its "disable" field is true, for example {"disable":true}. A
     * missing config, empty content or malformed JSON all return false, which leaves the banner
     * enabled.
     */
    private static boolean isInnerNotifyDisabled() {
        CtripMobileConfigManager.CtripMobileConfigModel configModel =
                CtripMobileConfigManager.getMobileConfigModelByCategory("QuameNiaConfig");

        if (configModel == null || StringUtil.emptyOrNull(configModel.configContent)) {
            return false;
        }

        try {
            JSONObject configJson = new JSONObject(configModel.configContent);
            return configJson.optBoolean("disable", false);
        } catch (Exception e) {
            LogUtil.e("error in json", e);
            return false;
        }
    }

    /**
     * Returns "" for anything but a group chat. For a group it looks up the sender's member record
     * in the group named by the partner id and returns the nickname followed by a colon.
     */
    private static String getSenderPrefix(IMMessage imMessage) {
        String prefix = "";
        if (imMessage.getConversationType() == ConversationType.GROUP_CHAT) {
            String groupId = imMessage.getPartnerJId();
            String senderId = imMessage.getSenderJId();
            IMGroupService groupService = IMSDK.getService(IMGroupService.class);
            IMGroupMember groupMember = groupService.groupMember(senderId, groupId);
            String nickName = "";
            if (groupMember != null) {
                nickName = groupMember.getNick();
                try {
                    Context context = ContextHolder.getContext();
                    if (context != null) {
                        Resources resources = context.getResources();
                        // If the member nickname equals the app's robot nickname resource, it is
                        // replaced with the I18nStringResolver value for the same key. Any
                        // exception is swallowed and the member nickname is kept.
                        String appointmentNickName = resources.getString(StringResources.key_im_servicechat_robotnickname);
                        if (TextUtils.equals(appointmentNickName, nickName)) {
                            nickName = I18nStringResolver.getInstance().getI18nString(null, StringResources.key_im_servicechat_robotnickname);
                        }
                    }
                } catch (Exception e) {
                }

            }
            // An empty nickname, or one equal to the sender id ignoring case, is replaced. For a
            // nickname "U1" from sender "u1", the prefix becomes the StringUtil.encryptUID value
            // for "u1" plus ":". A missing member record ends up on this path too.
            if (TextUtils.isEmpty(nickName) || nickName.toLowerCase().equalsIgnoreCase(senderId.toLowerCase())) {
                nickName = ctrip.android.imlib.sdk.utils.StringUtil.encryptUID(senderId);
            }
            prefix = nickName + ":";
        }
        return prefix;
    }

    /**
     * 判断是否应该产生通知
     */
    public static boolean shouldNotify(Context context, String pid, boolean added,
                                       boolean isFromGroup, boolean isServiceMsg,
                                       IMMessageContent content) {
        // A custom system message with the action "CBZ02" triggers the call registration through
        // the Bus and suppresses the notification. This check runs before the service-message
        // filter.
        if (content instanceof IMCustomSysMessage) {
            String action = ((IMCustomSysMessage) content).getAction();
            if (TextUtils.equals(action, "CBZ02")) {
                Bus.callData(context, "call/registerP2PCall");
                return false;
            }
        }

        // Service messages notify only for the content types listed here, so null content returns
        // false. Non-service messages always notify, except for the CBZ02 case above.
        if (isServiceMsg) {
            if (!((content instanceof IMTextMessage) ||
                    (content instanceof IMImageMessage) ||
                    (content instanceof IMRemindMessage) ||
                    (content instanceof IMCardMessage) ||
                    (content instanceof IMLocationMessage) ||
                    (content instanceof IMCustomMessage) ||
                    (content instanceof IMAudioMessage) ||
                    (content instanceof IMFileMessage) ||
                    (content instanceof IMVideoMessage))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 展示通知
     */
    public static void showNotification(Context context, IMMessage imMessage,
                                        String title, String body,
                                        boolean useInnerNotify, String senderTitle,
                                        boolean useActivityStack) {
        Notification notification = null;

        // The banner path plays its own sound because no system notification is posted. It picks
        // the group intent for every conversation type other than CHAT and IQ, without the
        // system-message checks the notification builders make.
        if (useInnerNotify && !isInnerNotifyDisabled()) {
            String partnerId = imMessage.getPartnerJId();
            Intent intent;

            if (imMessage.getConversationType() == ConversationType.CHAT) {
                intent = buildChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
            } else if (imMessage.getConversationType() == ConversationType.IQ_NOTIFY) {
                intent = buildIqChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
            } else {
                intent = buildGroupChatIntent(context, partnerId, imMessage.getBizType(), useActivityStack);
            }

            showInnerNotify(context, title, body, intent);
            playNotificationSound(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = buildChannelNotification(context, imMessage, title, body, senderTitle, useActivityStack);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notification != null && manager != null) {
                // The notification id comes from MessageCenter for the partner id. Posting again
                // with an id already in use replaces that notification rather than adding a second
                // one.
                int notifyId = MessageCenter.getNotifyId(imMessage.getPartnerJId());
                manager.notify(notifyId, notification);
            }
        } else {
            // Below O, postNotification adds the sound and LED settings and re-posts under the
            // partner's id.
            notification = buildNotification(context, imMessage, title, body, senderTitle, useActivityStack);
            int notifyId = MessageCenter.getNotifyId(imMessage.getPartnerJId());
            postNotification(context, notifyId, notification, true);
        }
    }

    public static void notifyMessage(Context context, IMMessage imMessage,
                                     String title, String body,
                                     boolean useInnerNotify, String senderTitle) {
        // Always passes true for useActivityStack, so intents built from here carry the upper-case
        // PARTNER_ID style extras.
        showNotification(context, imMessage, title, body, useInnerNotify, senderTitle, true);
    }

    /**
     * 播放消息提示音
     */
    private static void playNotificationSound(Context context) {
        // Any failure while loading or preparing the sound is only printed, so the banner still
        // appears, just without sound.
        try {
            Resources resources = context.getResources();
            AssetFileDescriptor afd = resources.openRawResourceFd(DrawableIds.imsound);

            if (afd != null) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare() runs synchronously, so the data source has been read before the
                // descriptor is closed on the next line.
                mediaPlayer.prepare();
                afd.close();
                // The player is released when playback finishes, since no reference to it is kept
                // after this method returns.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });

                mediaPlayer.start();
                // The volume is relative to the music stream's volume, and 1.0 is its full level.
                // It is applied just after playback starts.
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void postNotification(Context context, int uid, Notification notification, boolean flag) {
        // The LED color and on/off times are written directly onto the built notification, along
        // with a flag bit, before it is posted.
        notification.ledARGB = -16776961;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= 1;
        // Uses the system's default notification sound. Parsing its string form gives an
        // equivalent Uri.
        notification.sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the notification with this id first makes the new one post fresh rather than
        // update the old one in place.
        notificationManager.cancel(uid);
        notificationManager.notify(uid, notification);
    }

    private static void showInnerNotify(Context context, String title, String body, Intent intent) {
        // Every banner is typed as a single IM message, including group and IQ messages, and is
        // handed to InnerNotifyManager as a broadcast.
        InnerNotifyModel model = new InnerNotifyModel();
        model.titleType = InnerNotifyType.IM_SINGLE_MESSAGE;
        model.title = TextUtils.isEmpty(title) ? "TDS手机版" : title;
        model.body = body;
        model.intent = intent;
        InnerNotifyManager.broadcastNotify(model);
    }
}
