package com.ctrip.implus.kit.events;


/**
 * Posted when the conversation has been finished.
 */
public class FinishChatEvent {
}
