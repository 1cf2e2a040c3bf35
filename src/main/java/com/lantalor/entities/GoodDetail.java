/*
 * Serializable detail view of one product: an image list, type code and name, favorite, hot and
 * recommend flags held as strings, a keyword, a float price and a content URL. Accessors only read
 * or write their field; unlike Good there is no stock count or selection flag.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品的详情数据
 *
 */
public class GoodDetail implements Serializable{
	/**
	 * 商品的图片
	 */
	private ArrayList<ImageList> imagelist;
	
	/**
	 * 类型编码
	 */
	private String parent; //类型编码
	/**
	 * 类型名称
	 */
	private String parentname;//类型名称
	/**
	 * 是否已收藏
	 */
	private String iffavorite;//是否已收藏
	/**
	 * ifhot, iffavorite and ifrecommend are strings, not booleans, so callers compare their text
	 * and must allow for null when unset.
	 */
	private String ifhot;//热销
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
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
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
	 * Declared among the accessors but behaves like the other fields and starts null.
	 */
	private String contenturl;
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
	/**
	 * Returns the stored list itself, so changes made through the returned reference show up in
	 * this object.
	 */
	public ArrayList<ImageList> getImagelist() {
		return imagelist;
	}
	public void setImagelist(ArrayList<ImageList> imagelist) {
		this.imagelist = imagelist;
	}
	public String getIffavorite() {
		return iffavorite;
	}
	public void setIffavorite(String iffavorite) {
		this.iffavorite = iffavorite;
	}
	public String getContenturl() {
		return contenturl;
	}
	public void setContenturl(String contenturl) {
		this.contenturl = contenturl;
	}
	/**
	 * Static nested, so items can be built and serialized on their own; imageseq is a string, so
	 * ordering by it is lexical, for example "10" before "9", unless parsed.
	 */
	public static class ImageList implements Serializable{
		private String iamgeurl;
		private String imageseq;
		
		public String getIamgeurl() {
			return iamgeurl;
		}
		public void setIamgeurl(String iamgeurl) {
			this.iamgeurl = iamgeurl;
		}
		public String getImageseq() {
			return imageseq;
		}
		public void setImageseq(String imageseq) {
			this.imageseq = imageseq;
		}
	}
}
