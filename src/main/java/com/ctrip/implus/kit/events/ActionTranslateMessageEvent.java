package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a message is to be translated; feedback marks a message whose translation has come back.
 */
public class ActionTranslateMessageEvent {
    public Message message;
    public boolean feedback;

    public ActionTranslateMessageEvent(Message message, boolean feedback) {
        this.message = message;
        this.feedback = feedback;
    }
}
