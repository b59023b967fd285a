package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when the agent entry of a robot answer is tapped, or the answer is expanded.
 */
public class QAMsgAgentClickEvent {
    public Message message;
    public boolean isExpandClick;
}
