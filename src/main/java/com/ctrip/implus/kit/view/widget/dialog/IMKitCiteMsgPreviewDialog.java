/*
 * Puts a one-row list in the bottom sheet and fills it with the quoted message through the chat's
 * own adapter, so the message renders as a chat row.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.adapter.ChatAdapter;
import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Collections;
import java.util.List;

/**
 * The quoted message of a chat row, shown whole at the bottom of the screen as the chat shows it.
 */
public class IMKitCiteMsgPreviewDialog extends IMKitBaseBottomDialog {

    public IMKitCiteMsgPreviewDialog(Context context, Message citeMessage, Conversation conversation, Message currentMessage,
                                     List<GroupMember> chatMembers, LifecyclePresenter presenter) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(context));
        ChatAdapter adapter = new ChatAdapter(conversation, presenter);
        // The adapter is flagged as used from the cite dialog and has load-more turned off; only
        // the quoted message is ever given to it.
        adapter.setFromCiteDialog(true);
        adapter.setLoadMoreEnabled(false);
        // A null member list is skipped rather than handed to the adapter.
        if (chatMembers != null) {
            adapter.setMembers(chatMembers);
        }
        adapter.setMessages(Collections.singletonList(citeMessage));
        list.setAdapter(adapter);
        setContentView(list);
    }
}
