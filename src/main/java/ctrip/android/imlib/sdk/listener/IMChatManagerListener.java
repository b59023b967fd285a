/*
 * Callback contract for chat events. IMChatManager calls onReceiveMessage, onReceiveTypingMessage
 * and onRecvRevokeMessageNotification on every registered listener. Each onReceiveMessage call
 * gets its own copy of the message list.
 */
package ctrip.android.imlib.sdk.listener;

import java.util.List;

import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;

/**
 * Receives what arrives over the message channel.
 */
public interface IMChatManagerListener {

    void onReceiveMessage(List<IMMessage> messages);

    void onReceiveMessageReceipt(String partnerId, String conversationType, long messageTime);

    void onReceiveTypingMessage(int typing, String receiverId, String senderId);

    void onRecvRevokeMessageNotification(IMRevokeMessageNotification notification);

    void onMessageSyncStatusChange(int syncStatus, boolean isSuccess);
}
