/*
 * Holds one chat message as plain fields, each with a getter and a setter and no other logic.
 * Values pass in and out unchanged, with no checks or conversions. Every field uses a boxed Long,
 * Integer or String type, so any of them may be null to mean unset. The one exception is
 * receipt_range, a primitive int that starts at 0 and can never be null.
 */
package com.ctrip.implus.lib.database.model;

public class Message {
	/**
	 * Null until a constructor or setId gives it a value; no other code here assigns it.
	 */
	private Long id;
	private String local_id;
	private String msg_id;
	private String conversation_id;
	private Integer conversation_type;
	private Integer msg_type;
	private String biz_type;
	private String msg_from;
	private String msg_to;
	/**
	 * msg_time and receipt_time are Long, and the status-like fields from direction to
	 * receipt_status are Integer; callers that unbox any of them must handle null.
	 */
	private Long msg_time;
	private Integer direction;
	private Integer send_status;
	private Integer read_status;
	private Integer play_status;
	private Integer receipt_status;
	private Long receipt_time;
    private String content;
    private String extra_content;
    private String thread_id;
    private Integer is_delete;
    private String description;
    private Integer extra_int_1;
    private Integer extra_int_2;
    private Integer extra_int_3;
    private String extra_str_1;
    private String extra_str_2;
    private String extra_str_3;
    /**
     * A primitive int with a default of 0, unlike the boxed fields around it. A Message built with
     * either shorter constructor reads 0 here, and getReceipt_range can never return null.
     */
    private int receipt_range = 0;
    private String citemsgid;
    private String citeinfo;
    private String status;
    private String valid;
    private String visible;

	/**
	 * Leaves every field null except receipt_range, which stays 0.
	 */
	public Message() {}

	/**
	 * Sets only id; all other fields keep the same defaults as with the no-argument constructor.
	 */
	public Message(Long id) {
		this.id = id;
	}

	/**
	 * Takes every field in declaration order, and the arguments are positional. Swapping two
	 * neighbours of the same type, such as msg_from and msg_to, still compiles but silently stores
	 * each value in the wrong field. receipt_range is an int here, so passing a null Integer for
	 * it throws NullPointerException on unboxing.
	 */
	public Message(Long id, String local_id, String msg_id, String conversation_id, Integer conversation_type, Integer msg_type, String biz_type, String msg_from, String msg_to, Long msg_time, Integer direction, Integer send_status, Integer read_status, Integer play_status, Integer receipt_status, Long receipt_time, String content, String extra_content, String thread_id, Integer is_delete, String description, Integer extra_int_1, Integer extra_int_2, Integer extra_int_3, String extra_str_1, String extra_str_2, String extra_str_3, int receipt_range, String citemsgid, String citeinfo, String status, String valid, String visible) {
		this.id = id;
		this.local_id = local_id;
		this.msg_id = msg_id;
		this.conversation_id = conversation_id;
		this.conversation_type = conversation_type;
		this.msg_type = msg_type;
		this.biz_type = biz_type;
		this.msg_from = msg_from;
		this.msg_to = msg_to;
		this.msg_time = msg_time;
		this.direction = direction;
		this.send_status = send_status;
		this.read_status = read_status;
		this.play_status = play_status;
		this.receipt_status = receipt_status;
		this.receipt_time = receipt_time;
		this.content = content;
		this.extra_content = extra_content;
		this.thread_id = thread_id;
		this.is_delete = is_delete;
		this.description = description;
		this.extra_int_1 = extra_int_1;
		this.extra_int_2 = extra_int_2;
		this.extra_int_3 = extra_int_3;
		this.extra_str_1 = extra_str_1;
		this.extra_str_2 = extra_str_2;
		this.extra_str_3 = extra_str_3;
		this.receipt_range = receipt_range;
		this.citemsgid = citemsgid;
		this.citeinfo = citeinfo;
		this.status = status;
		this.valid = valid;
		this.visible = visible;
	}

	public String getBiz_type() {
		return this.biz_type;
	}

	public String getCiteinfo() {
		return this.citeinfo;
	}

	public String getCitemsgid() {
		return this.citemsgid;
	}

	public String getContent() {
		return this.content;
	}

	public String getConversation_id() {
		return this.conversation_id;
	}

	public Integer getConversation_type() {
		return this.conversation_type;
	}

	public String getDescription() {
		return this.description;
	}

	public Integer getDirection() {
		return this.direction;
	}

	public String getExtra_content() {
		return this.extra_content;
	}

	public Integer getExtra_int_1() {
		return this.extra_int_1;
	}

	public Integer getExtra_int_2() {
		return this.extra_int_2;
	}

	public Integer getExtra_int_3() {
		return this.extra_int_3;
	}

	public String getExtra_str_1() {
		return this.extra_str_1;
	}

	public String getExtra_str_2() {
		return this.extra_str_2;
	}

	public String getExtra_str_3() {
		return this.extra_str_3;
	}

	public Long getId() {
		return this.id;
	}

	public Integer getIs_delete() {
		return this.is_delete;
	}

	public String getLocal_id() {
		return this.local_id;
	}

	public String getMsg_from() {
		return this.msg_from;
	}

	public String getMsg_id() {
		return this.msg_id;
	}

	public Long getMsg_time() {
		return this.msg_time;
	}

	public String getMsg_to() {
		return this.msg_to;
	}

	public Integer getMsg_type() {
		return this.msg_type;
	}

	public Integer getPlay_status() {
		return this.play_status;
	}

	public Integer getRead_status() {
		return this.read_status;
	}

	/**
	 * Returns the primitive, so callers need no null check here, unlike for getReceipt_status and
	 * getReceipt_time.
	 */
	public int getReceipt_range() {
		return this.receipt_range;
	}

	public Integer getReceipt_status() {
		return this.receipt_status;
	}

	public Long getReceipt_time() {
		return this.receipt_time;
	}

	public Integer getSend_status() {
		return this.send_status;
	}

	public String getStatus() {
		return this.status;
	}

	public String getThread_id() {
		return this.thread_id;
	}

	public String getValid() {
		return this.valid;
	}

	public String getVisible() {
		return this.visible;
	}

	public void setBiz_type(String biz_type) {
		this.biz_type = biz_type;
	}
	public void setCiteinfo(String citeinfo) {
		this.citeinfo = citeinfo;
	}

	public void setCitemsgid(String citemsgid) {
		this.citemsgid = citemsgid;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public void setConversation_id(String conversation_id) {
		this.conversation_id = conversation_id;
	}

	public void setConversation_type(Integer conversation_type) {
		this.conversation_type = conversation_type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public void setExtra_content(String extra_content) {
		this.extra_content = extra_content;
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

	public void setId(Long id) {
		this.id = id;
	}

	public void setIs_delete(Integer is_delete) {
		this.is_delete = is_delete;
	}

	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}

	public void setMsg_from(String msg_from) {
		this.msg_from = msg_from;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public void setMsg_time(Long msg_time) {
		this.msg_time = msg_time;
	}

	public void setMsg_to(String msg_to) {
		this.msg_to = msg_to;
	}

	public void setMsg_type(Integer msg_type) {
		this.msg_type = msg_type;
	}

	public void setPlay_status(Integer play_status) {
		this.play_status = play_status;
	}

	public void setRead_status(Integer read_status) {
		this.read_status = read_status;
	}

	/**
	 * Accepts only a primitive; passing a null Integer fails with NullPointerException on unboxing
	 * before this method runs.
	 */
	public void setReceipt_range(int receipt_range) {
		this.receipt_range = receipt_range;
	}

	public void setReceipt_status(Integer receipt_status) {
		this.receipt_status = receipt_status;
	}

	public void setReceipt_time(Long receipt_time) {
		this.receipt_time = receipt_time;
	}

	public void setSend_status(Integer send_status) {
		this.send_status = send_status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

}
