/*
 * Holds one quick-reply record as a mutable bean: a row id, a reply id, the reply text, a send
 * time and two reserved extras, read and written only through getters and setters. Every field is
 * a boxed type, so any of them may be null, including id before the record is saved.
 */
package com.ctrip.implus.lib.database.model;

public class CommonFastReply {
	private Long id;
	private java.lang.Long reply_id;
	private java.lang.String reply_content;
	private java.lang.Long reply_send_time;
	/**
	 * Reserved
	 */
	private java.lang.Integer extra_int;
	/**
	 * Reserved
	 */
	private java.lang.String extra_str;

	public CommonFastReply() {
	}

	public java.lang.Integer getExtra_int() {
		return extra_int;
	}
	public java.lang.String getExtra_str() {
		return extra_str;
	}
	public java.lang.Long getId() {
		return id;
	}
	public java.lang.String getReply_content() {
		return reply_content;
	}
	public java.lang.Long getReply_id() {
		return reply_id;
	}
	public java.lang.Long getReply_send_time() {
		return reply_send_time;
	}
	public void setExtra_int(java.lang.Integer extra_int) {
		this.extra_int = extra_int;
	}
	public void setExtra_str(java.lang.String extra_str) {
		this.extra_str = extra_str;
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}
	public void setReply_content(java.lang.String reply_content) {
		this.reply_content = reply_content;
	}
	public void setReply_id(java.lang.Long reply_id) {
		this.reply_id = reply_id;
	}
	public void setReply_send_time(java.lang.Long reply_send_time) {
		this.reply_send_time = reply_send_time;
	}

	/**
	 * Sets only the id; every other field stays null until its setter is called.
	 */
	public CommonFastReply(Long id) {
		this.id = id;
	}

	/** Constructor */
	public CommonFastReply(
		Long id,
		Long reply_id,
		String reply_content,
		Long reply_send_time,
		Integer extra_int,
		String extra_str
	) {
		// Arguments are assigned in declaration order (id, reply_id, reply_content,
		// reply_send_time, extra_int, extra_str), so a caller that builds records from stored
		// columns must pass values in this same order.
		this.id = id;
		this.reply_id = reply_id;
		this.reply_content = reply_content;
		this.reply_send_time = reply_send_time;
		this.extra_int = extra_int;
		this.extra_str = extra_str;
	}
}
