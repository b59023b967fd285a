package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a voice message has played to its end.
 */
public class AudioMessageFinishedEvent {
    public Message chatMessage;
}
