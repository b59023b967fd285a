package com.ctrip.implus.kit.events;


/**
 * Posted by a chat presenter when it opens a conversation, so other open chats close.
 */
public class CreateChatEvent {
    public String partnerId;
    public Object presenter;

    public CreateChatEvent(String partnerId, Object presenter) {
        this.partnerId = partnerId;
        this.presenter = presenter;
    }
}
