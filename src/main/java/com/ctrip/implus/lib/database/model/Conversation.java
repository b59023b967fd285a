/*
 * Holds one conversation's data as plain mutable fields, with one getter and one setter per field
 * and no other logic. Every field is a boxed type, so any of them can be null. The no-argument
 * constructor leaves all forty fields null, the id constructor sets only the key, and the long
 * constructor fills every field in declaration order. Nothing checks values, ranges or agreement
 * between fields, such as whether the time stamps are in order, so callers must treat each value
 * as possibly missing or inconsistent.
 */
package com.ctrip.implus.lib.database.model;

/**
 * 会话信息
 */
public class Conversation {
    /**
     * Because this is a Long rather than a long, the key can be null, as it is after the
     * no-argument constructor; unboxing such a value into a long throws NullPointerException.
     */
    private Long id; //主键ID
    private String conversation_id; //会话id
    private String conversation_key; //会话key
    private String thread_id; //会话线程id
    private String session_id; //会话 session id
    private String skill_group_code; //技能组id
    private String ref_id; //从属 id
    private String target_id; //会话发送对象id
    private String customer_uid; //客户 uid
    private String ven_agent_id; //商家客服id
    private String ctrip_agent_id; //携程客服id
    /**
     * type, direction, channel, status and last_status are Integer codes whose meanings are not
     * defined here; the class stores whatever number it is given and offers no constants or checks
     * for them.
     */
    private Integer type; //会话类型
    private Integer direction; //会话方向
    private String title; //会话标题
    private String avatar; //会话头像链接
    private Integer channel; //会话所属渠道
    /**
     * The four time fields are Long values with no unit or ordering enforced, so nothing keeps
     * create_time at or before first_msg_time or last_msg_time. Code that compares them must
     * handle null before unboxing.
     */
    private Long create_time; //会话创建时间
    private Long first_msg_time; //会话第一条消息时间
    private Long last_msg_time; //当前会话最后一条消息发送时间
    private Long last_active_time; //最后有效时间
    private String last_msg; //最后一条消息
    /**
     * There is no lower bound, so a negative or null count is stored as given; an expression like
     * getUnread_count() + 1 throws NullPointerException while the field is null.
     */
    private Integer unread_count; //未读消息数量
    /**
     * This is a three-state Boolean: null, true or false. Writing if (getIs_block()) throws when
     * the value is null, while Boolean.TRUE.equals(getIs_block()) treats null as false.
     */
    private Boolean is_block; //是否被屏蔽
    /**
     * This is kept as a Long time rather than a flag, and the class derives no pinned or unpinned
     * state from it; null and any number are stored unchanged.
     */
    private Long top_time; //置顶时间
    /**
     * No range is enforced, so a value outside the intended rating scale, zero, or null is kept as
     * it is.
     */
    private Integer star; //评价星级
    private Integer status; //会话状态
    private Integer last_status; //最后状态
    private String biz_type; //从属业务类型
    /**
     * is_owner, customer_in_group and in_group share the three-state null handling described for
     * is_block.
     */
    private Boolean is_owner; //会话是否是当前用户创建的
    /**
     * This is stored as a single String with no parsing here, so how multiple words are encoded
     * inside it is left to the code that reads and writes it.
     */
    private String sensitive_words; //敏感词存储
    private String language_info; //消息语言信息
    private Boolean customer_in_group; //客户是否在群内
    private Boolean in_group; //登陆人是否已在群内
    /**
     * This is a free-form String that this class neither parses nor validates.
     */
    private String ext; //扩展字段
    /**
     * The six extra fields have no meaning in this class; they are set and read like the others
     * and take part in no logic here.
     */
    private Integer extra_int_1; //扩展字段1
    private Integer extra_int_2; //扩展字段2
    private Integer extra_int_3; //扩展字段3
    private String extra_str_1; //扩展字段1
    private String extra_str_2; //扩展字段2
    private String extra_str_3; //扩展字段3

    /**
     * Each getter returns the stored reference unchanged, including null, and applies no default
     * value.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public String getConversation_key() {
        return conversation_key;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public String getCtrip_agent_id() {
        return ctrip_agent_id;
    }

    public Boolean getCustomer_in_group() {
        return customer_in_group;
    }

    public String getCustomer_uid() {
        return customer_uid;
    }

    public Integer getDirection() {
        return direction;
    }

    public String getExt() {
        return ext;
    }

    public Integer getExtra_int_1() {
        return extra_int_1;
    }

    public Integer getExtra_int_2() {
        return extra_int_2;
    }

    public Integer getExtra_int_3() {
        return extra_int_3;
    }

    public String getExtra_str_1() {
        return extra_str_1;
    }

    public String getExtra_str_2() {
        return extra_str_2;
    }

    public String getExtra_str_3() {
        return extra_str_3;
    }

    public Long getFirst_msg_time() {
        return first_msg_time;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIn_group() {
        return in_group;
    }

    public Boolean getIs_block() {
        return is_block;
    }

    public Boolean getIs_owner() {
        return is_owner;
    }

    public String getLanguage_info() {
        return language_info;
    }

    public Long getLast_active_time() {
        return last_active_time;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public Long getLast_msg_time() {
        return last_msg_time;
    }

    public Integer getLast_status() {
        return last_status;
    }

    public String getRef_id() {
        return ref_id;
    }

    public String getSensitive_words() {
        return sensitive_words;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSkill_group_code() {
        return skill_group_code;
    }

    public Integer getStar() {
        return star;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getTitle() {
        return title;
    }

    public Long getTop_time() {
        return top_time;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUnread_count() {
        return unread_count;
    }

    public String getVen_agent_id() {
        return ven_agent_id;
    }

    /**
     * Each setter overwrites its field without validation, so passing null clears it; there is no
     * change tracking or notification of other objects.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setConversation_key(String conversation_key) {
        this.conversation_key = conversation_key;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setCtrip_agent_id(String ctrip_agent_id) {
        this.ctrip_agent_id = ctrip_agent_id;
    }

    public void setCustomer_in_group(Boolean customer_in_group) {
        this.customer_in_group = customer_in_group;
    }

    public void setCustomer_uid(String customer_uid) {
        this.customer_uid = customer_uid;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExtra_int_1(Integer extra_int_1) {
        this.extra_int_1 = extra_int_1;
    }

    public void setExtra_int_2(Integer extra_int_2) {
        this.extra_int_2 = extra_int_2;
    }

    public void setExtra_int_3(Integer extra_int_3) {
        this.extra_int_3 = extra_int_3;
    }

    public void setExtra_str_1(String extra_str_1) {
        this.extra_str_1 = extra_str_1;
    }

    public void setExtra_str_2(String extra_str_2) {
        this.extra_str_2 = extra_str_2;
    }

    public void setExtra_str_3(String extra_str_3) {
        this.extra_str_3 = extra_str_3;
    }

    public void setFirst_msg_time(Long first_msg_time) {
        this.first_msg_time = first_msg_time;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIn_group(Boolean in_group) {
        this.in_group = in_group;
    }

    public void setIs_block(Boolean is_block) {
        this.is_block = is_block;
    }

    public void setIs_owner(Boolean is_owner) {
        this.is_owner = is_owner;
    }

    public void setLanguage_info(String language_info) {
        this.language_info = language_info;
    }

    public void setLast_active_time(Long last_active_time) {
        this.last_active_time = last_active_time;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public void setLast_msg_time(Long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public void setLast_status(Integer last_status) {
        this.last_status = last_status;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public void setSensitive_words(String sensitive_words) {
        this.sensitive_words = sensitive_words;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSkill_group_code(String skill_group_code) {
        this.skill_group_code = skill_group_code;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop_time(Long top_time) {
        this.top_time = top_time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnread_count(Integer unread_count) {
        this.unread_count = unread_count;
    }

    public void setVen_agent_id(String ven_agent_id) {
        this.ven_agent_id = ven_agent_id;
    }

    /**
     * Only the key is set here; every other field stays null until its setter is called.
     */
    public Conversation(Long id) {
        this.id = id;
    }

    /**
     * The forty arguments are positional and follow field declaration order. Several neighbouring
     * parameters share a type, so swapping two of them still compiles. For example, passing the
     * customer uid in the target_id slot and the target id in the customer_uid slot leaves both
     * values silently exchanged.
     */
    public Conversation(Long id, String conversation_id, String conversation_key, String thread_id, String session_id, String skill_group_code, String ref_id, String target_id, String customer_uid, String ven_agent_id, String ctrip_agent_id, Integer type, Integer direction, String title, String avatar, Integer channel, Long create_time, Long first_msg_time, Long last_msg_time, Long last_active_time, String last_msg, Integer unread_count, Boolean is_block, Long top_time, Integer star, Integer status, Integer last_status, String biz_type, Boolean is_owner, String sensitive_words, String language_info, Boolean customer_in_group, Boolean in_group, String ext, Integer extra_int_1, Integer extra_int_2, Integer extra_int_3, String extra_str_1, String extra_str_2, String extra_str_3) {
        this.id = id;
        this.conversation_id = conversation_id;
        this.conversation_key = conversation_key;
        this.thread_id = thread_id;
        this.session_id = session_id;
        this.skill_group_code = skill_group_code;
        this.ref_id = ref_id;
        this.target_id = target_id;
        this.customer_uid = customer_uid;
        this.ven_agent_id = ven_agent_id;
        this.ctrip_agent_id = ctrip_agent_id;
        this.type = type;
        this.direction = direction;
        this.title = title;
        this.avatar = avatar;
        this.channel = channel;
        this.create_time = create_time;
        this.first_msg_time = first_msg_time;
        this.last_msg_time = last_msg_time;
        this.last_active_time = last_active_time;
        this.last_msg = last_msg;
        this.unread_count = unread_count;
        this.is_block = is_block;
        this.top_time = top_time;
        this.star = star;
        this.status = status;
        this.last_status = last_status;
        this.biz_type = biz_type;
        this.is_owner = is_owner;
        this.sensitive_words = sensitive_words;
        this.language_info = language_info;
        this.customer_in_group = customer_in_group;
        this.in_group = in_group;
        this.ext = ext;
        this.extra_int_1 = extra_int_1;
        this.extra_int_2 = extra_int_2;
        this.extra_int_3 = extra_int_3;
        this.extra_str_1 = extra_str_1;
        this.extra_str_2 = extra_str_2;
        this.extra_str_3 = extra_str_3;
    }

    /**
     * Leaves every field null, including id, so any value must be filled through the setters
     * afterwards.
     */
    public Conversation() {
    }
}
