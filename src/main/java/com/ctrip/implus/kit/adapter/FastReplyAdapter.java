/*
 * Shows each quick reply's content text in a single text view per row. List storage and view types
 * are handled by CustomRecyclerViewAdapter, and the footer is a RecyclerViewFooterDragTip. Each
 * row gets a fresh click listener every time it is bound.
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
import com.ctrip.implus.lib.network.model.FastReplyContent;

public class FastReplyAdapter extends CustomRecyclerViewAdapter<FastReplyContent> {

    private FastReplyExpandClickListener expandClickListener;

    public FastReplyAdapter(int view_type, Context context) {
        // The view type is passed to the parent adapter. The context argument is not stored.
        super(view_type);
    }

    @Override
    protected View getFooterView(Context context) {
        // Creates a new footer view from the context it is given on each call.
        return new RecyclerViewFooterDragTip(context);
    }

    @Override
    public RecyclerView.ViewHolder setItemViewHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void initItemView(RecyclerView.ViewHolder holder, int position, FastReplyContent data) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // A null entry leaves the row as it was last bound.
        if (data != null) {
            itemHolder.groupName.setText(data.getContent());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandClickListener != null) {

                    }
                }
            });

        }
    }

    public void setExpandClickListener(FastReplyExpandClickListener expandClickListener) {

    }

    public interface FastReplyExpandClickListener {

    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView groupName;

        public ItemHolder(View itemView) {
            super(itemView);
            // The row only needs the content text view, which is looked up once when the holder is
            // created.
            groupName = (TextView) FindViewUtils.findView(itemView, R.id.tv_fast_reply_content_name);
        }
    }

}
