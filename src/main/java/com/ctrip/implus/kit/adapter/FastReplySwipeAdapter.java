/*
 * Lists quick replies in swipeable rows. When ownerType is 3, swiping is turned on and a drag-tip
 * footer row is added after the data. Tapping a row calls onReplyEdit, and the two swipe actions
 * call onReplyMove and onReplyDelete, each with the reply bound to that row. Each bound row is
 * also handed to the inherited mItemManger together with the swipe layout id from
 * getSwipeLayoutResourceId. setDataList replaces the contents and redraws.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.RecyclerViewFooterDragTip;
import com.ctrip.implus.kit.view.widget.swipe.RecyclerSwipeAdapter;
import com.ctrip.implus.kit.view.widget.swipe.SwipeLayout;
import com.ctrip.implus.lib.network.model.FastReplyContent;

import java.util.ArrayList;
import java.util.List;

public class FastReplySwipeAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<FastReplyContent> dataList;
    private FastReplyActionListener expandClickListener;
    // owner type 3 enables swiping and adds a footer
    private int ownerType;
    /**
     * These two view types only need to differ from each other.
     */
    private static final int TYPE_ITEM = 256472;
    private static final int TYPE_FOOTER = 9621112;

    public FastReplySwipeAdapter(Context context, int type) {
        this.mInflater = LayoutInflater.from(context);
        dataList = new ArrayList<>();
        ownerType = type;
    }

    @Override
    public int getItemCount() {
        // For example, 4 replies with ownerType 3 give 5 items, with the footer at position 4. Any
        // other owner type gives 4 items.
        return dataList.size() + ((ownerType == 3) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the data is the footer, and only when ownerType is 3.
        return (ownerType == 3 && position == dataList.size()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id inside its own layout.
        return R.id.swipe_list;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind.
        if (holder instanceof SwipeFooterHolder) {
            return;
        }
        final ItemSwipeHolder itemSwipeHolder = (ItemSwipeHolder) holder;
        final FastReplyContent data = dataList.get(position);
        // A null entry returns early, before swipe setup and click listeners.
        if (data != null) {
            itemSwipeHolder.groupName.setText(data.getContent());
        } else {
            return;
        }
        // Set on every bind so a reused row always follows ownerType.
        itemSwipeHolder.swipeLayout.setSwipeEnabled(ownerType == 3);
        // Registers this row and its position with the swipe item manager inherited from
        // RecyclerSwipeAdapter.
        mItemManger.bind(itemSwipeHolder.itemView, position);

        // Listeners are rebuilt on each bind and capture the reply bound this time.
        itemSwipeHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandClickListener != null) {
                    expandClickListener.onReplyEdit(data);
                }
            }
        });

        itemSwipeHolder.moveReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandClickListener != null) {
                    expandClickListener.onReplyMove(data);
                }
            }
        });

        itemSwipeHolder.deleteReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandClickListener != null) {
                    expandClickListener.onReplyDelete(data);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer view is built in code instead of being inflated.
        if (viewType == TYPE_FOOTER) {
            RecyclerViewFooterDragTip footerView = new RecyclerViewFooterDragTip(parent.getContext());
            return new SwipeFooterHolder(footerView);
        }
        View view = mInflater.inflate(R.layout.implus_recycle_item_fast_reply_swipe, parent, false);
        return new ItemSwipeHolder(view);
    }


    /**
     * Returns the adapter's live list, so a caller that changes it must notify the adapter itself.
     */
    public List<FastReplyContent> getDataList() {
        return dataList;
    }

    /**
     * Copies the entries into the adapter's own list. Passing null empties the list.
     */
    public void setDataList(List<FastReplyContent> messages) {
        dataList.clear();
        if (messages != null) {
            dataList.addAll(messages);
        }
        notifyDataSetChanged();
    }

    public void setExpandClickListener(FastReplyActionListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public interface FastReplyActionListener {
        void onReplyEdit(FastReplyContent data);

        void onReplyMove(FastReplyContent data);

        void onReplyDelete(FastReplyContent data);
    }

    public static class ItemSwipeHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        SwipeLayout swipeLayout;
        TextView groupName;
        LinearLayout moveReply;
        LinearLayout deleteReply;

        public ItemSwipeHolder(View itemView) {
            super(itemView);
            // This inner layout, not itemView, is the tap target that leads to onReplyEdit.
            item = (LinearLayout) itemView.findViewById(R.id.ll_fast_reply);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_list);
            groupName = (TextView) FindViewUtils.findView(itemView, R.id.tv_fast_reply_content_name);
            moveReply = (LinearLayout) FindViewUtils.findView(itemView, R.id.ll_reply_move);
            deleteReply = (LinearLayout) FindViewUtils.findView(itemView, R.id.ll_reply_delete);
        }
    }

    public static class SwipeFooterHolder extends RecyclerView.ViewHolder {

        public SwipeFooterHolder(View itemView) {
            super(itemView);
        }
    }
}
