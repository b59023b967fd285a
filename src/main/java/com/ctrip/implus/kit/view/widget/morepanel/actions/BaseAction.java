package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ctrip.implus.kit.view.widget.chatedittext.ChatInputBar;
import com.ctrip.implus.kit.view.widget.morepanel.Container;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;

/**
 * One entry of the chat's more panel (album, camera, location, file, ...): its icon and title,
 * and what a tap does. The input bar numbers the actions; an action's request codes carry its
 * number + 1 in bits 8 to 15, so the bar hands each activity result back to the action that asked.
 */
public abstract class BaseAction {
    private final int iconResId;
    private final String title;
    private String iconUrl;
    private int index;
    private Container container;
    private ChatInputBar chatInputBar;

    protected BaseAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setChatInputBar(ChatInputBar chatInputBar) {
        this.chatInputBar = chatInputBar;
    }

    public Activity getActivity() {
        return container == null ? null : container.fragment.getActivity();
    }

    public Fragment getFragment() {
        return container == null ? null : container.fragment;
    }

    public Conversation getConversation() {
        return container == null ? null : container.conversation;
    }

    public void sendMessage(Message message) {
        if (container != null && container.proxy != null) {
            container.proxy.sendMessage(message);
        }
    }

    /**
     * Closes the panel, back to the plain input.
     */
    public void resetChatInputBar() {
        if (chatInputBar != null) {
            chatInputBar.resetPosition();
        }
    }

    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
