/*
 * Shows group members as a RecyclerView grid, where each cell has an avatar, a name and an
 * optional identity badge. updateMembers replaces the adapter's own list and rebinds every cell.
 * The list may hold two placeholder entries. A FakeGroupMemberAdd renders as an invite tile and a
 * FakeGroupMemberDel as a delete tile, and taps on them go to the MemberClickListener set through
 * setExtraClickListener. Real members get a display name, a role-based default avatar and a badge
 * when they are an agent.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.lib.model.FakeGroupMemberAdd;
import com.ctrip.implus.lib.model.FakeGroupMemberDel;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends RecyclerView.Adapter<MemberGridAdapter.MemberItemHolder> {

    private Context mContext;
    /**
     * The adapter owns this list. updateMembers copies the caller's entries into it, so later
     * edits to the caller's list are not shown until the next update.
     */
    private List<GroupMember> members;
    private MemberClickListener listener;

    public MemberGridAdapter(Context context) {
        mContext = context;
        members = new ArrayList<>();
    }

    public void setExtraClickListener(MemberClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Clears and refills the list, then notifyDataSetChanged rebinds every visible cell, because
     * no finer-grained change is reported.
     */
    public void updateMembers(List<GroupMember> list) {
        members.clear();
        members.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MemberItemHolder holder, int position) {
        GroupMember groupMember = members.get(position);
        // A null entry is skipped, so the cell keeps whatever text, image and click handler it got
        // from its previous bind.
        if (groupMember == null) {
            return;
        }

        // The placeholder checks use instanceof and run before real-member handling, so a
        // placeholder is never treated as a member.
        if (groupMember instanceof FakeGroupMemberAdd) {
            holder.tvUserName.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_invite));
            holder.ivAvatar.setImageResource(R.drawable.implus_invite_member_icon);
            holder.tvIdentityTip.setVisibility(View.GONE);
            holder.itemContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onInviteMemberClick();
                }
            });
        } else if (groupMember instanceof FakeGroupMemberDel) {
            holder.tvUserName.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_delete));
            holder.ivAvatar.setImageResource(R.drawable.implus_delete_member_icon);
            holder.tvIdentityTip.setVisibility(View.GONE);
            holder.itemContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteMemberClick();
                }
            });
        } else {
            //头像、身份类型处理
            holder.itemContentView.setOnClickListener(null);
            // The name falls back from remark name to nickname to masked user ID, and
            // TextUtils.isEmpty treats null and "" alike. For example, an empty remark with
            // nickname "Amy" shows "Amy".
            if (!TextUtils.isEmpty(groupMember.getRemarkName())) {
                holder.tvUserName.setText(groupMember.getRemarkName());
            } else if (!TextUtils.isEmpty(groupMember.getUserNickName())) {
                holder.tvUserName.setText(groupMember.getUserNickName());
            } else {
                // 用户昵称，无则展示脱敏UID
                holder.tvUserName.setText(StringUtils.encryptUID(groupMember.getUserId()));
            }

            // Master roles are tested first, so a member matching both a master and an ordinary
            // check gets the owner badge. Every branch sets the badge visibility because a
            // recycled cell may still carry a badge from another member.
            if (GroupMembersUtils.isMasterVendorAgent(groupMember) || GroupMembersUtils.isMasterCtripAgent(groupMember)) {
                IMImageLoaderUtil.displayRoundImage(groupMember.getUserAvatar(), holder.ivAvatar, R.drawable.implus_common_default_agent_avatar, R.drawable.implus_common_default_agent_avatar);
                holder.tvIdentityTip.setVisibility(View.VISIBLE);
                holder.tvIdentityTip.setBackground(mContext.getResources().getDrawable(R.drawable.implus_shape_round_rect_owner));
                holder.tvIdentityTip.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_main_customer_service));

            } else if (GroupMembersUtils.isOrdinaryVendorAgent(groupMember) || GroupMembersUtils.isOrdinaryCtripAgent(groupMember)) {
                // Ordinary agents share the master agents' default avatar, and only the badge
                // background and text differ.
                IMImageLoaderUtil.displayRoundImage(groupMember.getUserAvatar(), holder.ivAvatar, R.drawable.implus_common_default_agent_avatar, R.drawable.implus_common_default_agent_avatar);
                holder.tvIdentityTip.setVisibility(View.VISIBLE);
                holder.tvIdentityTip.setBackground(mContext.getResources().getDrawable(R.drawable.implus_shape_round_rect));
                holder.tvIdentityTip.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_customer_service));
            } else if (GroupMembersUtils.isRobot(groupMember)) {
                IMImageLoaderUtil.displayRoundImage(groupMember.getUserAvatar(), holder.ivAvatar, R.drawable.implus_common_default_robot_avatar, R.drawable.implus_common_default_robot_avatar);
                holder.tvIdentityTip.setVisibility(View.GONE);
            } else {
                IMImageLoaderUtil.displayRoundImage(groupMember.getUserAvatar(), holder.ivAvatar, R.drawable.implus_common_default_customer_avatar, R.drawable.implus_common_default_customer_avatar);
                holder.tvIdentityTip.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public MemberItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false leaves attaching to the RecyclerView. The view type
        // argument is ignored, so every cell uses this one layout.
        View v = LayoutInflater.from(mContext).inflate(R.layout.implus_grid_item_group_member, viewGroup, false);
        MemberItemHolder holder = new MemberItemHolder(v);
        return holder;
    }


    /**
     * Looks up the four views once when the holder is created, so binding only sets their content.
     * The casts rely on the layout's IDs having these view types.
     */
    static class MemberItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemContentView;
        private ImageView ivAvatar;
        private TextView tvUserName;
        private TextView tvIdentityTip;


        MemberItemHolder(View itemView) {
            super(itemView);

            itemContentView = (RelativeLayout) FindViewUtils.findView(itemView, R.id.rl_item_view);
            ivAvatar = (ImageView) FindViewUtils.findView(itemView, R.id.iv_avatar);
            tvUserName = (TextView) FindViewUtils.findView(itemView, R.id.tv_username);
            tvIdentityTip = (TextView) FindViewUtils.findView(itemView, R.id.tv_identity_tip);
        }
    }

    /**
     * Gets the taps from the two placeholder tiles, while real member cells have no click handler.
     */
    public interface MemberClickListener {
        void onInviteMemberClick();
        void onDeleteMemberClick();
    }
}
