package com.ctrip.implus.kit.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.MemberOperationEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

/**
 * Invites vendor agents into a group conversation by their ids (comma separated); the page closes
 * once the server has added them.
 */
public class InviteMemberActivity extends CtripBaseActivity {
    private Conversation conversation;

    public static void startInviteActivity(Context context, Conversation conversation) {
        Intent intent = new Intent(context, InviteMemberActivity.class);
        intent.putExtra("CONVERSATION", conversation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversation = getIntent().getParcelableExtra("CONVERSATION");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        final EditText ids = new EditText(this);
        root.addView(ids);
        Button invite = new Button(this);
        invite.setText(I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_invite));
        invite.setOnClickListener(v -> {
            List<String> agentIds = new ArrayList<>();
            for (String id : ids.getText().toString().split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    agentIds.add(id.trim());
                }
            }
            if (!agentIds.isEmpty() && conversation != null) {
                invite(agentIds);
            }
        });
        root.addView(invite);
        setContentView(root);
    }

    private void invite(List<String> agentIds) {
        IMPlusClient.getService(GroupApi.class).removeGroupMembers(conversation.getBizType(), conversation.getConversationId(),
                agentIds, (ResultCallBack<Object>) (code, data, msg) -> ThreadUtils.runOnUiThread(() -> {
                    if (code == ResultCallBack.StatusCode.SUCCESS) {
                        ToastUtils.showShortToast(this, I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_invite_members_success));
                        EventBusHelper.post2(new MemberOperationEvent(MemberOperationEvent.Operation.INVITE));
                        finish();
                    } else {
                        ToastUtils.showShortToast(this, msg);
                    }
                }));
    }
}
