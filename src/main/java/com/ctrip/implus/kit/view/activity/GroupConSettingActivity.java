/*
 * Builds the group settings screen in code: a weighted frame that takes SingleConSettingFragment
 * and, below it, an optional "copy and create group" entry. The conversation travels in as the
 * "CONVERSATION" parcelable extra, is read once in onCreate and passed to both the settings
 * fragment and createGroup. Tapping the entry loads the group's member ids and pushes
 * CreateNewConversationFragment with those ids and the group's partner id.
 */
package com.ctrip.implus.kit.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.FragmentHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.view.fragment.CreateNewConversationFragment;
import com.ctrip.implus.kit.view.fragment.SingleConSettingFragment;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.account.ChatConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

/**
 * The settings of a group conversation, opened from its chat's title bar: the conversation
 * settings page for the group and, where the group's service type may start B2MC groups, the entry
 * that creates a new group with the same members (CreateNewConversationFragment).
 */
public class GroupConSettingActivity extends CtripBaseActivity {

    /**
     * Callers must pass a Conversation; the key "CONVERSATION" is the one onCreate reads back.
     */
    public static void startGroupSettingActivity(Context context, Conversation conversation) {
        Intent intent = new Intent(context, GroupConSettingActivity.class);
        intent.putExtra("CONVERSATION", conversation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Conversation conversation = getIntent().getParcelableExtra("CONVERSATION");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        // The frame gets an explicit id so the fragment transaction below and the fragment
        // manager's state restore can find its container.
        content.setId(android.R.id.content + 1);
        // Height 0 with weight 1 lets the settings fragment fill the space left above the optional
        // entry.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The entry only appears when there is a conversation and ChatConfig returns a non-empty
        // list of B2MC biz types for its bizType; an empty or null list hides it.
        if (conversation != null && CollectionUtils.isNotEmpty(ChatConfig.getInstance().getB2mcBizTypes(conversation.getBizType()))) {
            TextView createGroup = new TextView(this);
            createGroup.setPadding(40, 40, 40, 40);
            createGroup.setText(I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_copy_create_group));
            createGroup.setOnClickListener(v -> createGroup(conversation));
            root.addView(createGroup);
        }
        setContentView(root);
        // After recreation the fragment manager restores the settings fragment itself, so adding
        // it again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), SingleConSettingFragment.newInstance(conversation)).commit();
        }
    }

    /**
     * A new group with the members of this one, over the window's content.
     */
    private void createGroup(Conversation conversation) {
        List<String> uids = new ArrayList<>();
        // Members are fetched by the conversation's partner id, which serves as the group id here
        // and is passed on with the ids below.
        List<GroupMember> members = IMPlusClient.getService(GroupApi.class).getGroupMembers(conversation.getPartnerId(), false);
        // A null member list still opens the create page, just with no preselected ids.
        if (members != null) {
            for (GroupMember member : members) {
                uids.add(member.getUserId());
            }
        }
        FragmentHelper.addFragment(getSupportFragmentManager(),
                CreateNewConversationFragment.Companion.newInstance(uids, conversation.getPartnerId()), null, true, false);
    }
}
