/*
 * Plain holder for one system message: date, title, full content, a shorter content summary, an id
 * and a read flag, all strings.
 */
package com.lantalor.entities;

public class SystemMessage {
	private String msgdate;// 消息日期
	private String title;// 标题
	private String content;// 内容
	private String msgid;// 消息id
	/**
	 * bl_read is text, so test it with equals against "0" or "1"; a null value matches neither and
	 * reads as neither state.
	 */
	private String bl_read;// 0->未读 1->已读
	private String contentdesc;// 内容摘要

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgdate() {
		return msgdate;
	}

	public void setMsgdate(String msgdate) {
		this.msgdate = msgdate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentdesc() {
		return contentdesc;
	}

	public void setContentdesc(String contentdesc) {
		this.contentdesc = contentdesc;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getBl_read() {
		return bl_read;
	}

	public void setBl_read(String bl_read) {
		this.bl_read = bl_read;
	}
}
