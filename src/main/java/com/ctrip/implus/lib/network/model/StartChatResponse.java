/*
 * Holds the ids that a started chat returns and writes them onto a business Conversation through
 * appendToConversation.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.model.Conversation;

/**
 * What starting a chat returns: the group, session and work sheet it opened.
 */
public class StartChatResponse {
    private String groupId;
    private String sessionId;
    private Long workSheetId;
    private String conversationKey;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getWorkSheetId() {
        return workSheetId;
    }

    public void setWorkSheetId(Long workSheetId) {
        this.workSheetId = workSheetId;
    }

    public String getConversationKey() {
        return conversationKey;
    }

    public void setConversationKey(String conversationKey) {
        this.conversationKey = conversationKey;
    }

    /**
     * For a non-null conversation, a present groupId sets conversationId unchanged and partnerId
     * lower-cased, so "AbC" gives partnerId "abc". sessionId and conversationKey always overwrite,
     * even with null. workSheetId sets the id only when present, so an earlier id survives a
     * response without one.
     */
    public void appendToConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        if (groupId != null) {
            conversation.setPartnerId(groupId.toLowerCase());
            conversation.setConversationId(groupId);
        }
        conversation.setSessionId(sessionId);
        if (workSheetId != null) {
            conversation.setId(workSheetId);
        }
        conversation.setConversationKey(conversationKey);
    }
}
