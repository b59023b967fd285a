/*
 * Lists a group's members as padded text rows and tracks which user ids are picked. updateMembers
 * replaces the members and clears all picks. Each row tap toggles that member's id; in SINGLE mode
 * other picks are dropped first. After a tap every row is redrawn and the listener receives a copy
 * of the picked ids. The mode defaults to MULTIPLE.
 */
package com.ctrip.implus.kit.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group to pick from (e.g. the new owner): name per row, the picked ones marked.
 * SINGLE keeps one pick at a time; the listener hears the picked uids after each tap.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.Holder> {
    public enum SelectMode {
        SINGLE, MULTIPLE
    }

    private final Conversation conversation;
    private final List<GroupMember> members = new ArrayList<>();
    /**
     * User ids in the order they were picked; since an id is only added when not already picked, a
     * tap never adds a duplicate.
     */
    private final List<String> selected = new ArrayList<>();
    private SelectMode selectMode = SelectMode.MULTIPLE;
    private boolean showIdentityTipView = true;
    private OnSelectChangedListener selectChangedListener;

    public GroupMemberAdapter(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowIdentityTipView(boolean showIdentityTipView) {
        this.showIdentityTipView = showIdentityTipView;
    }

    public void setSelectChangedListener(OnSelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    public void updateMembers(List<GroupMember> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        // Clearing picks on every update keeps selected from holding ids of members no longer in
        // the list.
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 14 dp turned into pixels, e.g. density 2.0 gives 28 px on each side.
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupMember member = members.get(position);
        // The shown name falls back from remark name to nickname to StringUtils.encryptUID of the
        // user id, each step taken only when the previous one is null or empty.
        String name = !TextUtils.isEmpty(member.getRemarkName()) ? member.getRemarkName()
                : !TextUtils.isEmpty(member.getUserNickName()) ? member.getUserNickName() : StringUtils.encryptUID(member.getUserId());
        // picked is captured at bind time; the click handler stays correct only because
        // notifyDataSetChanged rebinds every row after each tap.
        boolean picked = selected.contains(member.getUserId());
        TextView row = (TextView) holder.itemView;
        row.setText((picked ? "\u2713 " : "") + name);
        row.setOnClickListener(v -> {
            if (picked) {
                selected.remove(member.getUserId());
            } else {
                // In SINGLE mode, tapping B while A is picked leaves [B]; tapping B again leaves
                // [], so zero picks is possible.
                if (selectMode == SelectMode.SINGLE) {
                    selected.clear();
                }
                selected.add(member.getUserId());
            }
            notifyDataSetChanged();
            if (selectChangedListener != null) {
                // A copy is passed so the listener cannot alter the adapter's own picks.
                selectChangedListener.onChanged(new ArrayList<>(selected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnSelectChangedListener {
        void onChanged(List<String> data);
    }
}
