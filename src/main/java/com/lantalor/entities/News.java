/*
 * Read-only news entry holding an id and a title, with no setters.
 */
package com.lantalor.entities;

/**
 * 新闻资讯
 */
public class News {
	private String id;// 新闻id,详情按它查询
	private String title;// 标题

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
