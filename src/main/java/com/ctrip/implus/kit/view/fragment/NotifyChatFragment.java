/*
 * Supplies two factories, one marking a whole Conversation argument with PARAM_TYPE 1 and one
 * marking a bare partner id with PARAM_TYPE 2, and turns off the conversation settings entry.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;

import com.ctrip.implus.lib.model.Conversation;

/**
 * The chat page of a notice conversation: the notices read like a one-to-one chat, without input
 * bar or settings.
 */
public class NotifyChatFragment extends SingleChatFragment {

    public static NotifyChatFragment newInstance(Conversation conversation) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 1);
        args.putParcelable("CONVERSATION", conversation);
        NotifyChatFragment fragment = new NotifyChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static NotifyChatFragment newInstance(String partnerId) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 2);
        args.putString("PARTNER_ID", partnerId);
        NotifyChatFragment fragment = new NotifyChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overrides the parent's answer with false, so no settings entry is offered on this page.
     */
    @Override
    public boolean isNeedShowConSetting() {
        return false;
    }
}
