/*
 * Holds a read-only shipping address: the region parts from province down to door number, a place
 * name, a detailed address, contact and sex, plus its id. With no setters or constructor, the
 * fields stay null unless filled by reflection. Serializable lets it be put in an Intent extra.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 收货地址
 */
public class MyAddress implements Serializable {
	private String province;// 省
	private String city;// 市
	private String districtq;// 区
	private String town;// 街道
	private String mark;// 门牌号
	private String address;// 地点名称
	private String addressno;// 详细地址
	private String contact;// 联系人
	private String telno;// 联系电话
	private String sex;// 性别
	private String addseq;// 地址id

	/**
	 * Each getter returns the stored value as is, so any field that was not filled comes back
	 * null.
	 */
	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrictq() {
		return districtq;
	}

	public String getTown() {
		return town;
	}

	public String getMark() {
		return mark;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressno() {
		return addressno;
	}

	public String getContact() {
		return contact;
	}

	public String getTelno() {
		return telno;
	}

	public String getSex() {
		return sex;
	}

	public String getAddseq() {
		return addseq;
	}
}
