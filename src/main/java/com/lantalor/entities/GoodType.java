/*
 * Plain holder for one product sub-type: a code and its display name as two strings, each with a
 * getter and setter and no link between them.
 */
package com.lantalor.entities;

/**
 * 商品的一类类型实体类
 *
 */
public class GoodType {
	/**
	 * 自己的子类型编码
	 */
	private String partclass;
	/**
	 * 自己的子类型名称
	 */
	private String partclassname;
	
	public String getPartclass() {
		return partclass;
	}
	public void setPartclass(String partclass) {
		this.partclass = partclass;
	}
	public String getPartclassname() {
		return partclassname;
	}
	public void setPartclassname(String partclassname) {
		this.partclassname = partclassname;
	}
}
