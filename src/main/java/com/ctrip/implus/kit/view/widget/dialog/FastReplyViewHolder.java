/*
 * Binds one page of the quick-reply pager, showing an expandable group list when there is data and
 * a no-data tip otherwise. The list's expand and collapse listeners share expandedGroupIndex, so
 * opening a group collapses the one that was open before. isPersonal is fixed at construction and
 * decides whether the tip's add button is hidden or wired to a click listener.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.FastReplyExpandableAdapter;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.List;

class FastReplyViewHolder extends RecyclerView.ViewHolder {
    private final ExpandableListView expandableListView;
    private final RelativeLayout noDataView;
    /**
     * Index of the open group, or -1 when none is open; it starts at 0 to match the group that
     * bind expands first.
     */
    private int expandedGroupIndex;
    private boolean isPersonal;

    public FastReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        expandableListView = itemView.findViewById(R.id.expand_list);
        noDataView = itemView.findViewById(R.id.rl_no_data_tip);
        expandedGroupIndex = 0;
        isPersonal = false;
    }

    /**
     * 根据组位置获取item
     */
    private View getGroupViewByGroupPosition(int groupPosition) {
        // Converts the group position to its flat list position, then subtracts the first visible
        // position to get the on-screen child index; for a group scrolled off screen, getChildAt
        // returns null.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(groupPosition);
        int flatListPosition = expandableListView.getFlatListPosition(packedPositionForGroup);
        int firstVisiblePosition = expandableListView.getFirstVisiblePosition();
        return expandableListView.getChildAt(flatListPosition - firstVisiblePosition);
    }

    public void bind(FastReplySelectDialog.OnChildItemClickListener listener, List<FastReplyGroup> data) {
        if (data == null || data.size() == 0) {//没有数据的情况
            expandableListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            // Only non-personal pages hide the add button; personal pages keep it for the overload
            // that wires it.
            if (!isPersonal) {
                noDataView.findViewById(R.id.tv_add_fast_reply).setVisibility(View.GONE);
            }
        } else {
            expandableListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            expandableListView.setGroupIndicator(null);
            expandableListView.setDivider(null);
            // Every bind builds a new adapter, replacing the previous list contents.
            FastReplyExpandableAdapter adapter = new FastReplyExpandableAdapter();
            adapter.setData(data);
            expandableListView.setAdapter(adapter);
            // Runs before this bind attaches its own listeners.
            expandableListView.expandGroup(0);
            expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                if (listener != null) {
                    listener.onChildItemClick(adapter.getChild(groupPosition, childPosition));
                }
                // Returning true marks the child click as handled.
                return true;
            });
            //记住索引，收起上一个item
            expandableListView.setOnGroupExpandListener(groupPosition -> {
                // Collapsing the old group fires the collapse listener, which resets the index to
                // -1 before the next line records the new one; e.g. with group 0 open, expanding
                // group 2 collapses 0 and leaves expandedGroupIndex at 2.
                if (expandedGroupIndex != -1) {
                    expandableListView.collapseGroup(expandedGroupIndex);
                }
                expandedGroupIndex = groupPosition;
            });
            //如果与当前展开的索引一致就更新
            expandableListView.setOnGroupCollapseListener(groupPosition -> {
                // Only collapsing the recorded group clears it, so the next expand has nothing to
                // collapse.
                if (expandedGroupIndex == groupPosition) {
                    expandedGroupIndex = -1;
                }
            });
        }
    }

    public FastReplyViewHolder(@NonNull View itemView, boolean isPersonal) {
        this(itemView);
        // Overrides the base constructor's default of false before any bind reads it.
        this.isPersonal = isPersonal;
    }

    public void bind(FastReplySelectDialog.OnChildItemClickListener listener,
                     View.OnClickListener clickListener, List<FastReplyGroup> data) {
        bind(listener, data);
        if (isPersonal) {
            // The add button is wired only on personal pages; on other pages the base bind has
            // already hidden it when there is no data.
            noDataView.findViewById(R.id.tv_add_fast_reply).setOnClickListener(clickListener);
        }
    }
}
