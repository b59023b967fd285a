/*
 * Carries one group member as the services return it and turns it into either a GroupMember or a
 * Contact. Both conversions take the user id from uid(), which cuts the jid after its first slash
 * and lowercases it, so the two models agree on the id. The other fields are copied across, with
 * userName and nickName kept apart.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.sdkenum.ContactType;

/**
 * A member of a group as the services return it.
 */
public class MemberInfo {
    private String groupId;
    private String userJid;
    private String nickName;
    private String userName;
    private String avatar;
    /**
     * Copied as it is into the member's role; no mapping is applied here.
     */
    private int role;
    private long joinTime;
    private String remarkName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /** The member's uid: a group member's jid is the group's room jid with the uid after "/". */
    private String uid() {
        // Takes the text after the first '/', so "room@conf/AgentA" gives "agenta". With no '/',
        // indexOf gives -1, so the whole jid is kept and lowercased; null gives null.
        return userJid == null ? null : userJid.substring(userJid.indexOf('/') + 1).toLowerCase();
    }

    public GroupMember toBusinessModel() {
        GroupMember member = new GroupMember();
        member.setGroupId(groupId);
        member.setUserId(uid());
        member.setUserNickName(nickName);
        member.setUserName(userName);
        member.setUserAvatar(avatar);
        member.setUserRole(role);
        member.setUserJoinTime(joinTime);
        member.setRemarkName(remarkName);
        // A listed member is in the group: kick state 1 is what the local member queries keep.
        member.setKickState(1);
        return member;
    }

    /**
     * Builds a Contact that is always typed AGENT, whatever the member's role.
     */
    public Contact toBusinessModelContact() {
        Contact contact = new Contact();
        contact.setContactId(uid());
        contact.setType(ContactType.AGENT);
        // Name comes from userName and nick from nickName, whereas AgentStatusInfo fills both from
        // one nickname.
        contact.setName(userName);
        contact.setNick(nickName);
        contact.setAvatar(avatar);
        contact.setRemarkName(remarkName);
        return contact;
    }
}
