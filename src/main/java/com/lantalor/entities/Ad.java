/*
 * Holds one activity or ad entry, with id, title and image URL. Only the image can be changed
 * after creation, and Serializable lets it be put in an Intent extra.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 活动/广告
 */
public class Ad implements Serializable {
	private String id;// 活动id
	private String title;// 标题
	private String image;// 图片URL

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
