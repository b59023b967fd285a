/*
 * Adapts the shared chat screen to a one-to-one conversation. It supplies a ChatContactPresenter
 * and, when isNeedShowConSetting allows, one title-bar button that opens the conversation's
 * settings. It also holds a map of cite info for resending, which the accessors only store, return
 * and reset, while supportCite reports false.
 */
package com.ctrip.implus.kit.view.fragment;

import android.content.Context;
import android.view.View;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.ChatContact;
import com.ctrip.implus.kit.presenter.ChatContactPresenter;
import com.ctrip.implus.kit.view.widget.chatedittext.ChatInputBar;
import com.ctrip.implus.kit.view.widget.toolbar.OptionButton;
import com.ctrip.implus.lib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat screen for a one-to-one conversation: the contact presenter, and the conversation
 * settings in the title bar.
 */
public class SingleChatFragment extends BaseChatFragment {
    /**
     * Null means there is no pending cite to resend.
     */
    protected Map<String, Object> reSendCiteInfo = null;

    @Override
    public List<OptionButton> getOptionsButton() {
        List<OptionButton> optionButtons = new ArrayList<>();
        // The settings button is added only when isNeedShowConSetting is true; otherwise the
        // returned list is empty and the title bar gets no option buttons.
        if (isNeedShowConSetting()) {
            optionButtons.add(new OptionButton(R.drawable.implus_group_icon) {
                @Override
                public void onClick(Context context, View v, Conversation conversation) {
                    // When the input bar takes the back press, the tap stops there and the
                    // settings page is not opened.
                    if (chatMessageInputBar.interceptBackPress()) return;
                    // The settings page is built from the conversation passed to onClick and added
                    // with this fragment as the one it sits over.
                    addFragment(SingleConSettingFragment.newInstance(conversation), SingleChatFragment.this);
                }
            });
        }
        return optionButtons;
    }

    @Override
    protected ChatContact.IChatPresenter createPresenter() {
        return new ChatContactPresenter();
    }

    @Override
    public ChatInputBar getInputBar() {
        return chatMessageInputBar;
    }

    @Override
    public Map<String, Object> getReSendCiteInfo() {
        return reSendCiteInfo;
    }

    @Override
    public void setReSendCiteInfo(Map<String, Object> reSendCiteInfo) {
        this.reSendCiteInfo = reSendCiteInfo;
    }

    @Override
    public void clearResendCiteInfo() {
        reSendCiteInfo = null;
    }

    @Override
    public boolean supportCite() {
        return false;
    }
}
