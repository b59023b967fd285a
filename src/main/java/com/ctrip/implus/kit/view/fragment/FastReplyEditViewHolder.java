/*
 * Holds a page of fast-reply groups. The two-argument constructor binds a RecyclerView to a
 * ReplyGroupAdapter, sets the empty-state edit tip by leader role, and attaches drag-to-reorder
 * only for personal lists. setDataList feeds the adapter and keeps the same list in oldList. After
 * a drag, the callback reads oldList to turn the new order into SortInfo items for the
 * FastReplySortListener. Item clicks and long clicks pass through a wrapper to whatever listener
 * setRVItemClickListener last stored, so the owner can set listeners after construction.
 */
package com.ctrip.implus.kit.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.ReplyGroupAdapter;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.view.widget.customrecyclerview.ItemTouchHelperCallback;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.model.SortInfo;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import app.account.ChatConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责快捷回复（客服/自己）列表的Holder
 */
class FastReplyEditViewHolder extends RecyclerView.ViewHolder {

    /**
     * Created once in the constructor; every data, footer and drag call goes through this adapter.
     */
    private final ReplyGroupAdapter replyGroupAdapter;
    private RecyclerView recyclerView;
    private boolean isPersonal; //标注是否个人快捷回复

    private OnRecyclerViewItemClickListener<FastReplyGroup> rvItemClickListener;
    private FastReplySortListener sortInfoListener;
    List<FastReplyGroup> oldList; //当前数据列表，拖拽排序时取原排序号
    private final RelativeLayout noDataView;
    private final TextView editTipEmptyState;//列表为空时显示的编辑提示

    public FastReplyEditViewHolder(@NonNull View itemView) {
        // Delegates with true, so drag reordering is attached for this holder.
        this(itemView, true);
        isPersonal = true;
    }

    /**
     * Called only for personal lists. After a drag, each position i takes the id at index i of the
     * dragged list and the sort number at index i of oldList. Example: oldList A(1), B(2), C(3)
     * dragged to C, A, B sends C→1, A→2, B→3. The set of sort numbers stays the same and only
     * their owners change.
     */
    private void enableDrag() {
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback();
        callback.setRecyclerAdapter(replyGroupAdapter);
        callback.setUpdateSortListener(new ItemTouchHelperCallback.UpdateSortListener<FastReplyGroup>() {
            @Override
            public void updateSort(List<FastReplyGroup> mList) {
                // Nothing is reported without a listener, or when either list is null or empty.
                if (sortInfoListener != null && mList != null && mList.size() != 0 && oldList != null && oldList.size() != 0) {

                    List<SortInfo> sortInfoList = new ArrayList<>();
                    for (int i = 0; i < oldList.size(); i++) {
                        SortInfo sortInfo = new SortInfo();
                        sortInfo.setId(mList.get(i).getId());
                        sortInfo.setSortNo(oldList.get(i).getSortNo());
                        sortInfoList.add(sortInfo);
                    }
                    sortInfoListener.onSortChanged(sortInfoList);
                }
            }
        });

        ItemTouchHelper ith = new ItemTouchHelper(callback);
        ith.attachToRecyclerView(recyclerView);
    }

    public void disableListFooter() {
        replyGroupAdapter.enableFooter(false);
    }

    public void hideAddFloatButton() {
        View view = itemView.findViewById(R.id.btn_add_group);
        view.setVisibility(View.GONE);
    }

    public void setDataList(List<FastReplyGroup> mList) {
        // Null and empty both count as no data.
        noDataView.setVisibility(mList != null && mList.size() != 0 ? View.GONE : View.VISIBLE);
        if (!isPersonal) { //非个人快捷回复为空时显示编辑提示
            editTipEmptyState.setVisibility(mList != null && mList.size() != 0 ? View.GONE : View.VISIBLE);
        }
        // The drag callback looks up each position's sort number through this reference.
        oldList = mList;
        replyGroupAdapter.setDataList(mList);
    }

    public void setOnAddClickListener(View.OnClickListener onClickListener) {
        itemView.findViewById(R.id.btn_add_group).setOnClickListener(onClickListener);
    }

    public void setRVItemClickListener(OnRecyclerViewItemClickListener<FastReplyGroup> itemClickListener) {
        this.rvItemClickListener = itemClickListener;
    }

    public void setUpdateSortListener(FastReplySortListener mUpdateSortListener) {
        this.sortInfoListener = mUpdateSortListener;
    }

    public void showEditNotice() {
        TextView tvEditNotice = itemView.findViewById(R.id.edit_notice);
        // Leaders get a different notice text from other roles; the constructor picks the
        // empty-state tip by the same check.
        tvEditNotice.setText(!ChatConfig.getInstance().isLeaderRole()
                ? I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_fast_reply_edit_notice)
                : I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_fast_reply_leader_edit_notice));
        tvEditNotice.setVisibility(View.VISIBLE);
    }

    public FastReplyEditViewHolder(@NonNull View itemView, boolean isPersonal) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.rv_reply_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        replyGroupAdapter = new ReplyGroupAdapter(R.layout.implus_recycle_item_fast_reply_group);
        // The wrapper reads rvItemClickListener at click time, so clicks are ignored while it is
        // null and a listener set later still takes effect.
        replyGroupAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<FastReplyGroup>() {
            @Override
            public void onItemClick(View view, int position, FastReplyGroup item) {
                if (rvItemClickListener != null) {
                    rvItemClickListener.onItemClick(view, position, item);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, FastReplyGroup item) {
                if (rvItemClickListener != null) {
                    rvItemClickListener.onItemLongClick(view, position, item);
                }
            }
        });
        replyGroupAdapter.setPullLoadMoreEnable(true);
        recyclerView.setAdapter(replyGroupAdapter);

        noDataView = itemView.findViewById(R.id.rl_no_data_tip);
        editTipEmptyState = itemView.findViewById(R.id.edit_notice_empty_state);
        editTipEmptyState.setText(!ChatConfig.getInstance().isLeaderRole()
                ? I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_fast_reply_edit_notice)
                : I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_fast_reply_leader_edit_notice));
        this.isPersonal = isPersonal;
        // Drag is attached only here, after the adapter and recycler view exist, because
        // enableDrag binds to both.
        if (isPersonal) {
            enableDrag();
        }
    }
}
