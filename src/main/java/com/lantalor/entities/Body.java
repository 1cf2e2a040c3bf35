/*
 * Plain holder for one body part: a name, a descriptive text and a part code, all strings set and
 * read through matching accessors with no checks or defaults.
 */
package com.lantalor.entities;

/**
 * 部位数据
 *
 */
public class Body {
	private String bodypartname; // "head",
	private String bodygra;//"对部位的描述内容"
	private String bodypart;//"unknown"

	public String getBodypartname() {
		return bodypartname;
	}

	public void setBodypartname(String bodypartname) {
		this.bodypartname = bodypartname;
	}

	public String getBodypart() {
		return bodypart;
	}

	public void setBodypart(String bodypart) {
		this.bodypart = bodypart;
	}

	public String getBodygra() {
		return bodygra;
	}

	public void setBodygra(String bodygra) {
		this.bodygra = bodygra;
	}

}
