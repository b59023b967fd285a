/*
 * Base of every chat-list row, typed by the message content it binds. Callers pass the message,
 * its content, the conversation and its members to setDataForHolder, which passes them on to the
 * subclass's setData.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;

import java.util.List;

/**
 * A row of the chat list: binds one message of its content type.
 */
public abstract class BaseChatHolder<T extends MessageContent> extends RecyclerView.ViewHolder {
    /**
     * Set by the list through setPresenter, so it is null until that call is made.
     */
    protected LifecyclePresenter presenter;

    public BaseChatHolder(View itemView) {
        super(itemView);
    }

    public void setPresenter(LifecyclePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Public entry point for binding; it only delegates to setData.
     */
    public void setDataForHolder(Message message, T content, Conversation conversation, List<GroupMember> chatMembers) {
        setData(message, content, conversation, chatMembers);
    }

    public abstract void setData(Message message, T content, Conversation conversation, List<GroupMember> chatMembers);
}
