/*
 * Carries an avatar tap in the chat: the message, the partner and sender ids, whether the sender
 * is the current user, and the tapped view.
 */
package com.ctrip.implus.kit.events;

import android.view.View;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when an avatar in the chat is tapped.
 */
public class ChatAvatarClickEvent {
    public Message message;
    public String partnerJid;
    public String senderUid;
    /**
     * True when the avatar belongs to the current user rather than the other party.
     */
    public boolean isSelf;
    public View avatarView;

    public ChatAvatarClickEvent(Message message, String partnerJid, String senderUid, boolean isSelf, View avatarView) {
        this.message = message;
        this.partnerJid = partnerJid;
        this.senderUid = senderUid;
        this.isSelf = isSelf;
        this.avatarView = avatarView;
    }
}
