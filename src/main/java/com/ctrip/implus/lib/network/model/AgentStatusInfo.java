/*
 * Server-side view of an agent, which toBusinessModel turns into a Contact of type AGENT.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ContactType;

/**
 * An agent and its service state.
 */
public class AgentStatusInfo {
    private String uid;
    private String nickName;
    private String avatar;
    /**
     * Raw state code, turned into an AgentState only in toBusinessModel.
     */
    private int status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Contact toBusinessModel() {
        Contact contact = new Contact();
        // The uid is lowercased so the contact id matches the lowercased ids that MemberInfo and
        // Message produce; a null uid stays null.
        contact.setContactId(uid == null ? null : uid.toLowerCase());
        contact.setType(ContactType.AGENT);
        // The nickname fills both nick and name, because there is no separate name field here.
        contact.setNick(nickName);
        contact.setName(nickName);
        contact.setAvatar(avatar);
        contact.setAgentState(AgentState.fromType(status));
        return contact;
    }
}
