/*
 * Pairs a conversation with a message, both models of this same package, as one search result;
 * either can be null.
 */
package com.ctrip.implus.lib.network.model;

public class SearchConResponse {
    private Conversation conversation;
    private Message message;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
