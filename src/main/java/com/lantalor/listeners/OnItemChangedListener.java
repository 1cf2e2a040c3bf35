package com.lantalor.listeners;

/**
 * Told by the cart rows when a quantity, a check mark or the list itself changes.
 */
public interface OnItemChangedListener {
	void onItemChanged(int position);

	void onItemDel();

	void onItemCheckChanged(int position, boolean isCheck);
}
