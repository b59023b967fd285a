/*
 * Holds one group member's stored data as plain mutable fields, with getters, setters and three
 * constructors and no other logic. All fifteen fields are boxed types, so each can be null and
 * unboxing one that is null throws NullPointerException. The no-argument constructor leaves every
 * field null, the id constructor sets only the key, and the long constructor fills each field in
 * declaration order.
 */
package com.ctrip.implus.lib.database.model;

/**
 * 持久化群成员信息
 */
public class GroupMember {
    private Long id; //主键ID
    /**
     * Both ids are unchecked Strings, and nothing here stops two objects from holding the same
     * group_id and user_id pair.
     */
    private String group_id;
    private String user_id;
    private String user_nick_name;
    /**
     * user_role, user_roles and user_roles_v2 are kept side by side without being reconciled, so
     * setting one does not update the other two.
     */
    private Integer user_role;
    private String user_roles;
    /**
     * This is a Long with no unit or range enforced here.
     */
    private Long user_join_time;
    private String user_avatar;
    private String user_name;
    /**
     * is_top and kick_state are Integer rather than Boolean, so any number or null is stored and
     * no mapping to true or false is done here.
     */
    private Integer is_top;
    private Integer kick_state;
    private String user_remark;
    private String user_roles_v2;
    private Integer extra_int;
    private String extra_str;

    /**
     * Each getter returns the stored value unchanged, null included, with no default applied.
     */
    public Integer getExtra_int() {
        return extra_int;
    }

    public String getExtra_str() {
        return extra_str;
    }

    public String getGroup_id() {
        return group_id;
    }

    public Long getId() {
        return id;
    }

    public Integer getIs_top() {
        return is_top;
    }

    public Integer getKick_state() {
        return kick_state;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public Long getUser_join_time() {
        return user_join_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public Integer getUser_role() {
        return user_role;
    }

    public String getUser_roles() {
        return user_roles;
    }

    public String getUser_roles_v2() {
        return user_roles_v2;
    }

    /**
     * Each setter overwrites its field without validation; passing null clears the value.
     */
    public void setExtra_int(Integer extra_int) {
        this.extra_int = extra_int;
    }

    public void setExtra_str(String extra_str) {
        this.extra_str = extra_str;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_top(Integer is_top) {
        this.is_top = is_top;
    }

    public void setKick_state(Integer kick_state) {
        this.kick_state = kick_state;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_join_time(Long user_join_time) {
        this.user_join_time = user_join_time;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }

    public void setUser_role(Integer user_role) {
        this.user_role = user_role;
    }

    public void setUser_roles(String user_roles) {
        this.user_roles = user_roles;
    }

    public void setUser_roles_v2(String user_roles_v2) {
        this.user_roles_v2 = user_roles_v2;
    }

    /**
     * Only the key is set here; all other fields remain null.
     */
    public GroupMember(Long id) {
        this.id = id;
    }

    /**
     * The fifteen arguments are positional in declaration order. user_avatar comes eighth and
     * user_name ninth, which is the reverse of their getter order, and swapping the two Strings
     * still compiles, silently storing the name as the avatar.
     */
    public GroupMember(Long id, String group_id, String user_id, String user_nick_name, Integer user_role, String user_roles, Long user_join_time, String user_avatar, String user_name, Integer is_top, Integer kick_state, String user_remark, String user_roles_v2, Integer extra_int, String extra_str) {
        this.id = id;
        this.group_id = group_id;
        this.user_id = user_id;
        this.user_nick_name = user_nick_name;
        this.user_role = user_role;
        this.user_roles = user_roles;
        this.user_join_time = user_join_time;
        this.user_avatar = user_avatar;
        this.user_name = user_name;
        this.is_top = is_top;
        this.kick_state = kick_state;
        this.user_remark = user_remark;
        this.user_roles_v2 = user_roles_v2;
        this.extra_int = extra_int;
        this.extra_str = extra_str;
    }

    /**
     * Leaves all fields null, including id; values must be filled in through the setters.
     */
    public GroupMember() {
    }

}
