package com.ctrip.implus.lib.utils;

import android.text.TextUtils;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;

import app.conversation.ConversationRecord;

public class ConversationUtils {

    /**
     * The conversation a message belongs to, from the conversation record; null if it is not there.
     */
    public static Conversation getConFromMessage(Message message) {
        if (message == null || TextUtils.isEmpty(message.getPartnerId())) {
            return null;
        }
        return ConversationRecord.getInstance().getConversation(message.getPartnerId());
    }

    /**
     * The name shown for a conversation: the agent's remark if there is one, else its title.
     */
    public static String getConTitle(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        return useOriginalGroupConName(conversation) ? conversation.getRemark() : conversation.getTitle();
    }

    /**
     * A group the agent gave a remark keeps that name; contacts' names do not replace it.
     */
    public static boolean useOriginalGroupConName(Conversation conversation) {
        return conversation != null && !TextUtils.isEmpty(conversation.getRemark());
    }
}
