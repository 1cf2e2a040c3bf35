/*
 * Serializable product entry carrying image, type code and name, stock count, price, hot and
 * recommend flags, a keyword, and a boolean selection flag kept apart from the other data.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 商品实体类,带有一个是否选中的boolean标记
 */
public class Good implements Serializable {
	/**
	 * 商品的图片
	 */
	private String iamgeurl;
	/**
	 * 类型编码
	 */
	private String parent;// 类型编码
	/**
	 * 类型名称
	 */
	private String parentname;// 类型名称
	/**
	 * 是否为热销商品
	 */
	private String ifhot;// 是否为热销商品
	/**
	 * 库存量
	 */
	private int num;// 库存量
	/**
	 * 商品的关键字
	 */
	private String keyword;
	/**
	 * 商品的价格
	 */
	private float price;
	/**
	 * 是否为推荐产品
	 */
	private String ifrecommend;
	public String getIamgeurl() {
		return iamgeurl;
	}

	public void setIamgeurl(String iamgeurl) {
		this.iamgeurl = iamgeurl;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIfrecommend() {
		return ifrecommend;
	}

	public void setIfrecommend(String ifrecommend) {
		this.ifrecommend = ifrecommend;
	}
	
	
	/**
	 * Sets image, type, stock and price only; ifhot, keyword and ifrecommend stay null and isCheck
	 * stays false until their setters run. There is no no-arg constructor.
	 */
	public Good(String iamgeurl, String parent, String parentname, int num,
			float price) {
		super();
		this.iamgeurl = iamgeurl;
		this.parent = parent;
		this.parentname = parentname;
		this.num = num;
		this.price = price;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getParentname() {
		return parentname;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}

	public String getIfhot() {
		return ifhot;
	}

	public void setIfhot(String ifhot) {
		this.ifhot = ifhot;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Price is a float, so values such as 0.1 are stored approximately and sums over many goods
	 * can drift by small fractions.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * 该参数作为实体类是不会被解析的 默认为false
	 */
	private boolean isCheck = false;

	/**
	 * isCheck starts false for every new Good and changes only through setIsCheck; note the setter
	 * name differs from this getter's.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
