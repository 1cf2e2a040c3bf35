/*
 * Immutable pair of id and title. toString returns the title, which is what ArrayAdapter shows in
 * the menu list.
 */
package com.adonis.ui;

/**
 * One entry of a PopupMenu.
 */
public class MenuItem {
	private final int itemId;
	private final String title;

	MenuItem(int itemId, String title) {
		this.itemId = itemId;
		this.title = title;
	}

	public int getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title;
	}
}
