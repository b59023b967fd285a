package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a file message is tapped.
 */
public class FileMessageClickEvent {
    public Message chatMessage;
    public boolean right;
}
