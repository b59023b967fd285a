/*
 * Shows fast-reply groups by name through the custom recycler adapter. Its footer is a drag tip,
 * switched on and off through the base class's pull-load-more flag.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerViewAdapter;
import com.ctrip.implus.kit.view.widget.customrecyclerview.RecyclerViewFooterDragTip;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

/**
 * Lists fast-reply groups by name; its footer is the drag-to-sort tip.
 */
public class ReplyGroupAdapter extends CustomRecyclerViewAdapter<FastReplyGroup> {

    public ReplyGroupAdapter(int itemLayoutId) {
        super(itemLayoutId);
    }

    public ReplyGroupAdapter(int itemLayoutId, Context context) {
        super(itemLayoutId);
    }

    public void enableFooter(boolean enable) {
        // The footer has no switch of its own; it rides on the base class's pull-load-more
        // setting.
        setPullLoadMoreEnable(enable);
    }

    @Override
    protected View getFooterView(Context context) {
        // Built fresh for each call with the given context.
        return new RecyclerViewFooterDragTip(context);
    }

    @Override
    public RecyclerView.ViewHolder setItemViewHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void initItemView(RecyclerView.ViewHolder holder, int position, FastReplyGroup data) {
        // A null group leaves the row's text untouched, so a reused holder keeps whatever name it
        // showed before.
        if (data != null) {
            ((ItemHolder) holder).groupName.setText(data.getName());
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView groupName;

        public ItemHolder(View itemView) {
            super(itemView);
            // The item layout passed to the constructor is expected to contain a view with this
            // id.
            groupName = (TextView) FindViewUtils.findView(itemView, R.id.tv_fast_reply_group_name);
        }
    }
}
