/*
 * This drives a RecyclerView with exactly two pages of fast-reply groups: page 0 holds personal
 * groups and page 1 holds team groups. setData splits one incoming list by owner type into the two
 * backing lists. Each page's view holder is then bound with its whole list and the shared
 * child-click listener. The personal page also receives the add-button listener.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.ArrayList;
import java.util.List;

public class FastReplyAdapter extends RecyclerView.Adapter<FastReplyViewHolder> {

    /**
     * The view-type values match the page positions, 0 and 1.
     */
    private static final int TYPE_PERSONAL = 0;
    private static final int TYPE_TEAM = 1;

    /**
     * These are the personal groups, which have owner type 3.
     */
    private final List<FastReplyGroup> data = new ArrayList<>();
    /**
     * These are all groups with any other owner type, shown on the team page.
     */
    private final List<FastReplyGroup> groupData = new ArrayList<>();

    private FastReplySelectDialog.OnChildItemClickListener listener;
    private View.OnClickListener addButtonListener;

    /**
     * Replaces both pages' lists and rebinds the pages. A null list throws.
     */
    public void setData(List<FastReplyGroup> data) {
        this.data.clear();
        groupData.clear();
        // For example, owner types 3, 1, 3 put the first and third groups on the personal page and
        // the second on the team page. Order within each page follows the input.
        for (FastReplyGroup item : data) {
            if (item.getOwnerType() == 3) {
                this.data.add(item);
            } else {
                groupData.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(FastReplySelectDialog.OnChildItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnAddButtonClickListener(View.OnClickListener l) {
        this.addButtonListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past 1 map to -1, but getItemCount never asks for them.
        switch (position) {
            case 0:
                return TYPE_PERSONAL;
            case 1:
                return TYPE_TEAM;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FastReplyViewHolder holder, int position) {
        // Any position other than 1 is bound as the personal page, together with the add-button
        // listener.
        if (position == 1) {
            holder.bind(listener, groupData);
        } else {
            holder.bind(listener, addButtonListener, data);
        }
    }

    @Override
    public int getItemCount() {
        // There are always two pages, even when both lists are empty.
        return 2;
    }

    @NonNull
    @Override
    public FastReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both pages inflate the same layout. Only the personal holder gets the extra true
        // argument.
        if (viewType == TYPE_PERSONAL) {
            return new FastReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_fast_reply_page, parent, false), true);
        } else {
            return new FastReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_fast_reply_page, parent, false));
        }
    }

}
