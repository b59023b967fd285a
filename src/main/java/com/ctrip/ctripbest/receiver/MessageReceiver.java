/*
 * Receives broadcasts that carry a new IM message and decides whether to show a system
 * notification for it. onReceive traces each broadcast, then drops it when no B-login user is
 * logged in, when there is no message extra, or when shouldSkipMessage rejects its conversation
 * type. One custom system action triggers P2P call registration instead, and system messages end
 * without notifying. Only unread messages from a partner other than the chat currently open are
 * passed to ImNotificationHelper, and the later decisions are logged as trace events with a reason
 * when nothing is shown.
 */
package com.ctrip.ctripbest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CtripIMConvertUtils;
import com.ctrip.implus.lib.utils.PackageManagerUtil;

import app.account.ChatConfig;
import app.conversation.ConversationRecord;
import app.im.ImSessionUtil;
import chat.notification.ImNotificationHelper;

import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    private final String tag = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Reported before any check, so null intents and broadcasts received while logged out
            // are traced too.
            ImTraceLogger.reportNewMsgBroadcast(intent);
            if (intent == null || !isLoggedIn()) {
                return;
            }

            BaseBundle extras = intent.getExtras();
            IMMessage message = null;
            if (extras != null) {
                // The extra under "message" is cast to IMMessage, and any other type throws and is
                // absorbed by the outer catch.
                message = (IMMessage) extras.get("message");
            }

            if (message == null) {
                return;
            }

            if (shouldSkipMessage(message)) return;

            IMMessageContent content = message.getContent();

            if (content instanceof IMCustomSysMessage) {
                IMCustomSysMessage customSysMessage = (IMCustomSysMessage) content;

                // Action CBZ02 registers a P2P call through Bus and ends processing without a
                // notification.
                if (TextUtils.equals(customSysMessage.getAction(), "CBZ02")) {
                    Bus.callData(context, "call/registerP2PCall");
                    return;
                }

            }

            if (content instanceof IMAudioMessage) {
            }
            // System messages never produce a notification
            if (content instanceof IMSystemMessage) {
                MessageType type = ((IMSystemMessage) message.getContent()).getType();
                if (type == MessageType.MUC_USER_CONFIG) {

                } else if (type == MessageType.MUC_QUIT) {

                } else if (type == MessageType.OFFSITE_LOGIN) {

                } else if (type == MessageType.CUSTOM) {
                    return;
                } else if (type == MessageType.TEXT || type == MessageType.MAM_READ) {

                }
                return;
            }

            // Only unread messages can notify, and any other message is logged with reason
            // "chatMessage not unread".
            if (message.getReceivedStatus() == MessageReceivedStatus.UNREAD
            ) {
                String partnerId = message.getPartnerJId();

                // When the helper refuses, a separate trace event records the message content and
                // processing stops.
                boolean shouldNotify = ImNotificationHelper.shouldNotify(context, partnerId, false, false, true, message.getContent());
                if (!shouldNotify) {
                    Map<String, String> props = new HashMap<>();
                    props.put("isOnlineMessage", String.valueOf(true));
                    props.put("msgContent", message.getContent().toString());
                    ImTraceSender.getInstance().logTrace("b_implus_not_allow_notifycation", props);
                    return;
                }
                String title = null;
                // If no conversation is stored for the partner, the notification title stays null.
                Conversation conversation = ConversationRecord.getInstance().getConversation(partnerId);
                if (conversation != null) {
                    title = conversation.getTitle();
                }

                String msgContent = ImNotificationHelper.getMessageText(message);
                LogUtil.e(tag, "CURRENT_CHAT_PAGE_PARTNER_ID=" + ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID + "    partnerId" + partnerId);
                // No notification is shown while the user is on this partner's chat page;
                // otherwise the app's foreground state is passed to notifyMessage.
                if (!ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID.equals(partnerId)) {
                    trackNotification("true", "");
                    ImNotificationHelper.notifyMessage(context, message, title, msgContent, PackageManagerUtil.isRunningForeground(context), "");
                } else {
                    trackNotification("false ", "CURRENT_CHAT_PAGE_PARTNER_ID.equals(partnerId)");
                }
            } else {
                trackNotification("false ", "chatMessage not unread");
            }
        } catch (Exception e) {
            // Any failure while processing ends here with a fixed log line, and the exception
            // itself is not logged.
            LogUtils.e(tag, "onReceive error; message");
        }
    }

    /**
     * Returns true when the message should be ignored, based on the IQ notify setting. With the
     * setting on, only SYSTEM_NOTIFY conversations are skipped; with it off, only IQ_NOTIFY ones
     * are. For example, setting off and type IQ_NOTIFY fails the first condition and reaches
     * return true, while setting off and any other type returns false inside the block. A
     * conversion failure returns false, so the message is still processed.
     */
    private boolean shouldSkipMessage(IMMessage message) {
        try {
            Message imMessage = CtripIMConvertUtils.message2Message(message);
            boolean iqNotify = ChatConfig.getInstance().getIqNotify();
            if (iqNotify || ConversationType.IQ_NOTIFY != imMessage.getConversationType()) {
                if (!iqNotify) return false;
                if (ConversationType.SYSTEM_NOTIFY != imMessage.getConversationType()) return false;
            }
            return true;
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * Counts as logged in when the B-login user ID is non-empty.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(CtripBLoginManager.getInstance().getBLoginUserID());
    }

    /**
     * Records one trace event carrying the notify flag and reason exactly as given.
     */
    private void trackNotification(String notify, String reason) {
        Map<String, String> props = new HashMap<>();
        props.put("notify", notify);
        props.put("reason", reason);
        ImTraceSender.getInstance().logTrace("b_implus_before_notification_implus", props);
    }
}
