/*
 * Describes one member of a group and converts its two role lists to JSON strings and back with
 * fastjson. The serialize methods turn a list into a JSON array, and the static deserialization
 * methods parse that text back; in both directions null stands for a missing list. equals matches
 * the same user in the same group, ignoring case. hashCode uses only the lower-cased user id, so
 * equal members share a hash.
 */
package com.ctrip.implus.lib.model;

import com.alibaba.fastjson.JSON;
import ctrip.android.imlib.sdk.implus.ai.Member;
import java.io.Serializable;
import java.util.List;

/**
 * A member of a group conversation with its roles.
 */
public class GroupMember implements Serializable {
    private String groupId;
    private String userId;
    private boolean top;
    /**
     * Boxed so that a missing value stays null rather than 0; unboxing it into an int while it is
     * unset throws NullPointerException. userJoinTime and userRole behave the same way.
     */
    private Integer kickState;
    private String userAvatar;
    private Long userJoinTime;
    private String userName;
    private String userNickName;
    private Integer userRole;
    private String remarkName;
    /**
     * Role codes; serializeRoles writes them as a JSON array such as [1,3].
     */
    private List<Integer> userRoles;
    private List<Member> rolesV2;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public Integer getKickState() {
        return kickState;
    }

    public void setKickState(Integer kickState) {
        this.kickState = kickState;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Long getUserJoinTime() {
        return userJoinTime;
    }

    public void setUserJoinTime(Long userJoinTime) {
        this.userJoinTime = userJoinTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public List<Integer> getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(List<Integer> userRoles) {
        this.userRoles = userRoles;
    }

    public List<Member> getRolesV2() {
        return rolesV2;
    }

    public void setRolesV2(List<Member> rolesV2) {
        this.rolesV2 = rolesV2;
    }

    /**
     * Returns null for a null list. An empty list gives "[]", which deserializationRoles turns
     * back into an empty list rather than null.
     */
    public String serializeRoles() {
        return userRoles == null ? null : JSON.toJSONString(userRoles);
    }

    public String serializeRolesV2() {
        return rolesV2 == null ? null : JSON.toJSONString(rolesV2);
    }

    public static List<Integer> deserializationRoles(String value) {
        // Treats null and "" alike as no roles and returns null. Any other text must be a JSON
        // array of integers for parseArray to read it.
        return value == null || value.isEmpty() ? null : JSON.parseArray(value, Integer.class);
    }

    public static List<Member> deserializationRolesV2(String value) {
        // Follows the same rules as deserializationRoles, but maps each element onto a Member
        // object.
        return value == null || value.isEmpty() ? null : JSON.parseArray(value, Member.class);
    }

    /**
     * Members are the same member when they are the same user in the same group.
     */
    @Override
    public boolean equals(Object o) {
        // Shortcut for the same object. It also makes a member with a null userId equal to itself,
        // which the check below would not do on its own.
        if (this == o) {
            return true;
        }
        // Subclass instances, such as the invite and remove grid cells, pass this check and are
        // compared by user and group like real members.
        if (!(o instanceof GroupMember)) {
            return false;
        }
        GroupMember other = (GroupMember) o;
        // A null userId never matches another object, and group ids must both be null or match
        // ignoring case. Example: user "U1" in group "g" equals "u1" in "G", but not "u1" in "h".
        return userId != null && userId.equalsIgnoreCase(other.userId)
                && (groupId == null ? other.groupId == null : groupId.equalsIgnoreCase(other.groupId));
    }

    @Override
    public int hashCode() {
        // Uses only the user id, lower-cased to agree with equalsIgnoreCase. The same user in two
        // groups gets the same hash yet is not equal, and a null id hashes to 0.
        return userId == null ? 0 : userId.toLowerCase().hashCode();
    }
}
