/*
 * Holds read-only contact details: web address, WeChat account and phone number. Serializable lets
 * it be put in an Intent extra.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 联系我们
 */
public class ContactUs implements Serializable {
	/**
	 * Code that opens this as a URL has to add the scheme first.
	 */
	private String webaddress;// 官方网站,不带http://
	private String weixin;// 微信公众号
	private String telephone;// 联系电话

	public String getWebaddress() {
		return webaddress;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getTelephone() {
		return telephone;
	}
}
