package com.ctrip.implus.lib.network.model;

/**
 * A conversation of the latest-conversations list, with its last message.
 */
public class SingleConversationInfo extends Conversation {
}
