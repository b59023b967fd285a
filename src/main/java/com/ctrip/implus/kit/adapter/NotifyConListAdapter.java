package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerViewAdapter;
import com.ctrip.implus.lib.model.Conversation;

/**
 * Rows of the notice list: the notice's sender, its last text, its time and the unread count.
 */
public class NotifyConListAdapter extends CustomRecyclerViewAdapter<Conversation> {

    public NotifyConListAdapter(int itemLayoutId, Context context) {
        super(itemLayoutId);
    }

    @Override
    public RecyclerView.ViewHolder setItemViewHolder(View view) {
        return new SingleConListAdapter.ConversationViewHolder(view);
    }

    @Override
    public void initItemView(RecyclerView.ViewHolder holder, int position, Conversation conversation) {
        ((SingleConListAdapter.ConversationViewHolder) holder).bind(conversation);
    }
}
