/*
 * A row made of a single ProgressBar that has nothing to bind; setData is a no-op.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;

import java.util.List;

/**
 * The spinner row after the last message while earlier ones can still be loaded.
 */
public class LoadingHolder extends BaseChatHolder<MessageContent> {
    public LoadingHolder(Context context) {
        super(new ProgressBar(context));
        // Without these params the bar would not fill the row's width, since the ProgressBar is
        // created in code rather than inflated into the list.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setData(Message message, MessageContent content, Conversation conversation, List<GroupMember> chatMembers) {
    }
}
