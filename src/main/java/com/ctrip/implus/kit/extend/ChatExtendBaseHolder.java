package com.ctrip.implus.kit.extend;

import android.view.View;

import com.ctrip.implus.kit.adapter.chatholder.BaseChatHolder;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;

import java.util.List;

/**
 * The chat row of a custom message type registered from outside the kit.
 */
public abstract class ChatExtendBaseHolder extends BaseChatHolder<MessageContent> {
    public ChatExtendBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses bind the message's content after calling this.
     */
    @Override
    public void setData(Message message, MessageContent content, Conversation conversation, List<GroupMember> chatMembers) {
    }
}
