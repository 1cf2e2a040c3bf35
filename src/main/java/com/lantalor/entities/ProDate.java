/*
 * Pairs a time-slot code with its display name, both strings; prodatename is declared after the
 * accessors but works like any other field.
 */
package com.lantalor.entities;

/**
 * 预约的时间段实体类
 *
 */
public class ProDate {
	private String prodate; //时间段编码

	public String getProdate() {
		return prodate;
	}

	public void setProdate(String prodate) {
		this.prodate = prodate;
	}

	public String getProdatename() {
		return prodatename;
	}

	public void setProdatename(String prodatename) {
		this.prodatename = prodatename;
	}
	private String prodatename;//"12:40"
}
