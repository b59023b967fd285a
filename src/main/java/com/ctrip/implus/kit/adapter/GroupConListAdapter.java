/*
 * Shows conversations through the custom recycler adapter, with a status-filter header on top.
 * Conversation rows are bound by the single-chat list's view holder. The header gets the
 * extend-button listener only when it is built, so setExtendBtnClickListener must be called before
 * the header is created. Every update replaces the whole data list.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.view.widget.customrecyclerview.ConvStatusFilterHeader;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerViewAdapter;
import com.ctrip.implus.kit.view.widget.customrecyclerview.ExtendButtonClickListener;
import com.ctrip.implus.lib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the group chat list, under a header with the search and the status and star filter.
 */
public class GroupConListAdapter extends CustomRecyclerViewAdapter<Conversation> {
    private ExtendButtonClickListener extendBtnClickListener;

    public GroupConListAdapter(int itemLayoutId, Context context) {
        super(itemLayoutId);
    }

    public void setExtendBtnClickListener(ExtendButtonClickListener listener) {
        this.extendBtnClickListener = listener;
    }

    @Override
    protected View getHeaderView(Context context) {
        ConvStatusFilterHeader header = new ConvStatusFilterHeader(context);
        // The listener is read once, at header creation; setting it afterwards does not reach an
        // existing header.
        if (extendBtnClickListener != null) {
            header.setExtendClickListener(extendBtnClickListener);
        }
        return header;
    }

    public void updateConversations(List<Conversation> conversations) {
        setDataList(conversations);
    }

    public void removeConversation(Conversation conversation) {
        // Works on a copy of the current list and removes only the first element equal to
        // conversation; setDataList runs only when something was actually removed, so an absent
        // conversation triggers no refresh.
        List<Conversation> list = new ArrayList<>(getDataList());
        if (list.remove(conversation)) {
            setDataList(list);
        }
    }

    @Override
    public RecyclerView.ViewHolder setItemViewHolder(View view) {
        // This holder type must match the cast in initItemView.
        return new SingleConListAdapter.ConversationViewHolder(view);
    }

    @Override
    public void initItemView(RecyclerView.ViewHolder holder, int position, Conversation conversation) {
        ((SingleConListAdapter.ConversationViewHolder) holder).bind(conversation);
    }
}
