package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.StartChatC2ORequestParam;

/**
 * Posted when another agent is to be invited into the conversation.
 */
public class InviteAgentEvent {
    public StartChatC2ORequestParam param;
}
