/*
 * Converts a page of network Message objects into the library's business Message list for callers.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.utils.MessageUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a conversation's messages.
 */
public class RangeMessage {
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Returns a new list, empty when messages is null, and keeps the input order. It skips null
     * entries, nulls from conversion, and messages for which MessageUtils.notHandleMsg is true, so
     * [a, null, c] with c rejected gives [a'].
     */
    public List<com.ctrip.implus.lib.model.message.Message> toBusinessModel() {
        List<com.ctrip.implus.lib.model.message.Message> result = new ArrayList<>();
        if (messages != null) {
            for (Message message : messages) {
                com.ctrip.implus.lib.model.message.Message business = message == null ? null : message.toBusinessModel();
                if (business != null && !MessageUtils.notHandleMsg(business)) {
                    result.add(business);
                }
            }
        }
        return result;
    }
}
