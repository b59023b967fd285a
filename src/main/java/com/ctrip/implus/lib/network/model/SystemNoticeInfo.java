package com.ctrip.implus.lib.network.model;

/**
 * A system notice shown as a conversation of the notice tab.
 */
public class SystemNoticeInfo extends Conversation {
    @Override
    public com.ctrip.implus.lib.model.Conversation toBusinessModel() {
        com.ctrip.implus.lib.model.Conversation conversation = super.toBusinessModel();
        conversation.setType(com.ctrip.implus.lib.sdkenum.ConversationType.SYSTEM_NOTIFY);
        return conversation;
    }
}
