package com.ctrip.implus.kit.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.view.fragment.SingleConSettingFragment;
import com.ctrip.implus.lib.model.Conversation;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * The settings of a group conversation, opened from its chat's title bar: the conversation
 * settings page for the group.
 */
public class GroupConSettingActivity extends CtripBaseActivity {

    public static void startGroupSettingActivity(Context context, Conversation conversation) {
        Intent intent = new Intent(context, GroupConSettingActivity.class);
        intent.putExtra("CONVERSATION", conversation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            Conversation conversation = getIntent().getParcelableExtra("CONVERSATION");
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), SingleConSettingFragment.newInstance(conversation)).commit();
        }
    }
}
