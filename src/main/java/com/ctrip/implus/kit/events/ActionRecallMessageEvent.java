package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when the agent recalls one of its messages.
 */
public class ActionRecallMessageEvent {
    public Message chatMessage;
    public String partnerId;

    public ActionRecallMessageEvent(Message chatMessage, String partnerId) {
        this.chatMessage = chatMessage;
        this.partnerId = partnerId;
    }
}
