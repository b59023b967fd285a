/*
 * Feeds a RecyclerView with IM contacts. setData copies the given list and stores the click
 * listener. Each row is a centered, padded TextView that shows the contact's name, and a tap
 * passes that row's contact to the listener. setData does not notify the RecyclerView, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package ctrip.business.share.content.imlist;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.content.bean.CTShareIMUserItem;

/**
 * The row of recent IM contacts; a tap hands the contact to the listener.
 */
public class CTShareIMListAdapter extends RecyclerView.Adapter<CTShareIMListAdapter.ViewHolder> {
    public interface IMItemClickListener {
        void onItemClick(CTShareIMUserItem item);
    }

    /**
     * The adapter's own copy, so later changes to the caller's list do not reach it. Null input
     * leaves it empty.
     */
    private final List<CTShareIMUserItem> items = new ArrayList<>();
    private IMItemClickListener listener;

    public void setData(List<CTShareIMUserItem> data, IMItemClickListener listener) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // These values are pixels, not dp.
        view.setPadding(16, 16, 16, 16);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final, so the click handler captures the contact bound here. A recycled view gets a new
        // handler when it is bound again.
        final CTShareIMUserItem item = items.get(position);
        holder.name.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener passed in a later setData also
                // applies to rows already bound.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The whole row is the TextView, so name and itemView are the same view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
