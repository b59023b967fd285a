/*
 * Base for full-width rows that have no avatar or bubble. The constructor builds a FrameLayout
 * root and inflates the layout returned by contentResId into it. setData does nothing unless a
 * subclass overrides it.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;

import java.util.List;

/**
 * A row across the chat without avatar or bubble (times, notices, recalls): the subclass's
 * layout alone.
 */
public abstract class BaseNoticeMessageHolder<T extends MessageContent> extends BaseChatHolder<T> {
    protected Context context;

    public BaseNoticeMessageHolder(Context context) {
        // contentResId is called inside this constructor, before the subclass's fields are set, so
        // it must return a value that does not depend on them.
        super(new FrameLayout(context));
        this.context = context;
        // Makes the row span the full width of the list, with a height that wraps its content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(contentResId(), (FrameLayout) itemView);
    }

    protected abstract int contentResId();

    @Override
    public void setData(Message message, T content, Conversation conversation, List<GroupMember> chatMembers) {
    }
}
