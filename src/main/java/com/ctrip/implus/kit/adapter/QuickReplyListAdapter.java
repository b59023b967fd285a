/*
 * Shows reply strings as padded text rows and hands the tapped string to a listener.
 * updateDataList replaces every entry and redraws, and it needs a non-null list because
 * addAll(null) throws NullPointerException.
 */
package com.ctrip.implus.kit.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fast replies under the input bar; a tap sends one.
 */
public class QuickReplyListAdapter extends RecyclerView.Adapter<QuickReplyListAdapter.Holder> {
    private final List<String> data = new ArrayList<>();
    private OnQuickReplyClickListener itemClickListener;

    public void setItemClickListener(OnQuickReplyClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateDataList(List<String> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 12 dp turned into pixels, e.g. 36 px at density 3.0.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String text = data.get(position);
        ((TextView) holder.itemView).setText(text);
        // The listener gets the string captured at bind time, not a position, so it receives the
        // same text the row shows.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnQuickReplyClickListener {
        void onItemClick(String s);
    }
}
