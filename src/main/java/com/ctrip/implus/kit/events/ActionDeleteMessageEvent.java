package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted on the kit's event bus when a message is deleted from the chat's long-press menu.
 */
public class ActionDeleteMessageEvent {
    public Message chatMessage;
    public String partnerId;

    public ActionDeleteMessageEvent(Message chatMessage, String partnerId) {
        this.chatMessage = chatMessage;
        this.partnerId = partnerId;
    }
}
