/*
 * A serializable bean for one contact: id, contact type, names, avatar, birthday, remark name and
 * agent state. It defines no equals or hashCode, so two Contact objects with the same contactId
 * stay distinct in sets and maps.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ContactType;
import java.io.Serializable;

/**
 * A customer or agent the agent talks with.
 */
public class Contact implements Serializable {
    /**
     * The class declares no serialVersionUID, so the JVM computes one from the class shape; adding
     * or removing a field changes it, and copies serialized under the old shape then fail to read.
     */
    private String contactId;
    private ContactType type;
    private String name;
    private String nick;
    private String avatar;
    private String birthday;
    private AgentState agentState;
    private String remarkName;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public ContactType getType() {
        return type;
    }

    public void setType(ContactType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public AgentState getAgentState() {
        return agentState;
    }

    public void setAgentState(AgentState agentState) {
        this.agentState = agentState;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
