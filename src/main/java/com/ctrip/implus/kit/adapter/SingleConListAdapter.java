/*
 * Adapts a list of Conversation objects to rows of the single chat list. updateConversations hands
 * the list to the base adapter, setItemViewHolder wraps each row view in a ConversationViewHolder,
 * and initItemView binds the conversation at a position through that holder. For the last-message
 * line, a message held in MessageStore for the partner is preferred over the text carried on the
 * conversation itself.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.TimeUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerViewAdapter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.MessageUtils;

import java.util.List;

import app.conversation.MessageStore;

/**
 * Rows of the single chat list: the partner's name, the last message, its time and the unread
 * count.
 */
public class SingleConListAdapter extends CustomRecyclerViewAdapter<Conversation> {

    /**
     * The Context argument is accepted here but not kept; only the row layout id is passed on to
     * the base adapter.
     */
    public SingleConListAdapter(int itemLayoutId, Context context) {
        super(itemLayoutId);
    }

    /**
     * Replaces the rows with the given list through the base adapter's setDataList.
     */
    public void updateConversations(List<Conversation> conversations) {
        setDataList(conversations);
    }

    @Override
    public RecyclerView.ViewHolder setItemViewHolder(View view) {
        return new ConversationViewHolder(view);
    }

    @Override
    public void initItemView(RecyclerView.ViewHolder holder, int position, Conversation conversation) {
        ((ConversationViewHolder) holder).bind(conversation);
    }

    /**
     * One conversation row; the group and notice lists use it too.
     */
    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvLastMsg;
        private final TextView tvMsgTime;
        private final TextView tvUnreadCount;

        ConversationViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLastMsg = itemView.findViewById(R.id.tv_last_msg);
            tvMsgTime = itemView.findViewById(R.id.tv_msg_time);
            tvUnreadCount = itemView.findViewById(R.id.tv_unread_count);
        }

        /**
         * Looks up all four views once in the constructor, so bind only sets text and visibility
         * on each reuse of the row.
         */
        void bind(Conversation conversation) {
            tvTitle.setText(ConversationUtils.getConTitle(conversation));
            // The newest message stored for the conversation, else the one the server listed it
            // with.
            Message latest = MessageStore.getInstance().getLatestMessage(conversation.getPartnerId());
            // MessageStore is keyed by the partner id; a stored message is turned into list text
            // by generateMsgConTitle, otherwise the conversation's own last-message text is used.
            String lastMsg = latest != null ? MessageUtils.generateMsgConTitle(latest) : conversation.getLastMsgContent();
            // Covers the case where neither source gave text, for example when nothing is stored
            // and getLastMsgContent is empty, but the conversation still holds a last Message
            // object.
            if (TextUtils.isEmpty(lastMsg) && conversation.getLastMsg() != null) {
                lastMsg = MessageUtils.generateMsgConTitle(conversation.getLastMsg());
            }
            tvLastMsg.setText(lastMsg);
            long time = conversation.getLastActiveTime();
            // A time of zero or less shows a blank time instead of a formatted one.
            tvMsgTime.setText(time > 0 ? TimeUtils.getConversationTimeStr(itemView.getContext(), time) : "");
            int unread = conversation.getUnReadCount();
            // The badge is hidden when there are no unread messages and shown for any positive
            // count.
            tvUnreadCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped in the text: 5 shows "5", 150 shows "99+".
            tvUnreadCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
    }
}
