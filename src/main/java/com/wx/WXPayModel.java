package com.wx;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数,由paycheck返回的data解析
 */
public class WXPayModel {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * "package" is a Java keyword, so the JSON key is mapped onto this field.
	 */
	@SerializedName(value = "package", alternate = "package1")
	private String package1;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackage1() {
		return package1;
	}

	public String getSign() {
		return sign;
	}
}
