/*
 * Serializable user record holding phone number, member card number, id and avatar URL as strings.
 * The fixed serialVersionUID keeps serialized copies readable after compatible changes to the
 * class, instead of the runtime deriving a new value.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class User implements Serializable{

	/**
	 * 实现了序列化
	 */
	private static final long serialVersionUID = 1L;

	private String mobilephone;// 手机号
	private String memid;// 会员卡卡号
	private String guid;//用户id号
	private String imageurl;//用户头像
	
	
	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getMemid() {
		return memid;
	}

	public void setMemid(String memid) {
		this.memid = memid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

}
