package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a shared message's send status changes.
 */
public class ShareMessageEvent {
    public Message message;
    public MessageSendStatus messageStatus;
}
