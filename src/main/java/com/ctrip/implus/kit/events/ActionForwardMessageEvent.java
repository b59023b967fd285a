package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a message is to be shared into another conversation.
 */
public class ActionForwardMessageEvent {
    public Message chatMessage;
    public String partnerId;

    public ActionForwardMessageEvent(Message chatMessage, String partnerId) {
        this.chatMessage = chatMessage;
        this.partnerId = partnerId;
    }
}
