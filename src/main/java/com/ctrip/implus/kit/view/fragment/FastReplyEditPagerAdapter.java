/*
 * A RecyclerView adapter with exactly two pages of quick-reply groups: position 0 is the personal
 * list and position 1 is the team list. setDataList splits the incoming groups into these two
 * lists by owner type and refreshes the adapter. onBindViewHolder gives each page its list and the
 * item-click listener. Only the personal page receives the sort and add listeners; the team page
 * hides its footer and add button and shows an edit notice.
 */
package com.ctrip.implus.kit.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.ArrayList;
import java.util.List;

public class FastReplyEditPagerAdapter extends RecyclerView.Adapter<FastReplyEditViewHolder> {
    private static final int TYPE_PERSONAL = 0;
    private static final int TYPE_TEAM = 1;
    private final List<FastReplyGroup> data = new ArrayList<>();
    private final List<FastReplyGroup> groupData = new ArrayList<>();
    private View.OnClickListener addButtonClickListener;
    private OnRecyclerViewItemClickListener<FastReplyGroup> onRVItemClickListener;
    private FastReplySortListener sortInfoListener;

    /**
     * 绑定数据
     */
    public void setDataList(List<FastReplyGroup> data) {
        this.data.clear();
        this.groupData.clear();
        // Groups with owner type 3 go to the personal list and every other owner type goes to the
        // team list, keeping input order. A null list would throw here.
        for (FastReplyGroup g:data) {
            if (g.getOwnerType()== 3){
                this.data.add(g);
            }else {
                this.groupData.add(g);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 新建按钮添加监听
     */
    public void setOnAddButtonClickListener(View.OnClickListener addButtonClickListener) {
        this.addButtonClickListener = addButtonClickListener;
    }

    /**
     * 点击分组Item添加监听
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<FastReplyGroup> onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }


    /**
     * 更新拖动排序监听
     */
    public void setSortInfoListener(FastReplySortListener sortInfoListener) {
        this.sortInfoListener = sortInfoListener;
    }

    @NonNull
    @Override
    public FastReplyEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both pages use the same layout. The extra false argument builds the team page holder.
        if (viewType == TYPE_PERSONAL) {
            return new FastReplyEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_fast_reply_edit_page, parent, false));
        } else {
            return new FastReplyEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_fast_reply_edit_page, parent, false), false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FastReplyEditViewHolder holder, int position) {
        // The position is compared directly with the type constants, which works because positions
        // 0 and 1 equal TYPE_PERSONAL and TYPE_TEAM.
        holder.setDataList(position == TYPE_PERSONAL ? data : groupData);
        holder.setRVItemClickListener(onRVItemClickListener);
        if (position == TYPE_PERSONAL) {
            holder.setUpdateSortListener(sortInfoListener);
            holder.setOnAddClickListener(addButtonClickListener);
        } else {
            holder.disableListFooter();
            holder.showEditNotice();
            holder.hideAddFloatButton();
        }
    }

    @Override
    public int getItemCount() {
        // The page count is fixed at two, even when either list is empty.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_PERSONAL;
            case 1:
                return TYPE_TEAM;
        }
        // Not reached while getItemCount returns 2.
        return -1;
    }
}
