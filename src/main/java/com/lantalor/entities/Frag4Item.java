/*
 * Describes one menu row, fixed once through the constructor and read through getters.
 */
package com.lantalor.entities;

/**
 * 列表菜单的一行:图标,标题,右侧的说明文字,行上方的间隔(dp)
 */
public class Frag4Item {
	private int icon;
	private String title;
	private String value;
	private int margin;

	/**
	 * All four values are set only here; with no setters, changing a row means building a new
	 * item.
	 */
	public Frag4Item(int icon, String title, String value, int margin) {
		super();
		this.icon = icon;
		this.title = title;
		this.value = value;
		this.margin = margin;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public int getMargin() {
		return margin;
	}
}
