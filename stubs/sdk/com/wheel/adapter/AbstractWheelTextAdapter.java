/*
 * Small stand-in for an outside wheel-picker widget's text adapter (the widget library itself is
 * not used here); written for the calls ETActivity makes.
 */
package com.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView: a count, a text per item, and the item views made from a layout.
 */
public abstract class AbstractWheelTextAdapter {
	/** No layout / no text view id given. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	/**
	 * @param itemResource layout of one item, or NO_RESOURCE for a plain TextView
	 * @param itemTextResource id of the TextView inside that layout that gets getItemText, or
	 *            NO_RESOURCE when the layout's root is that TextView (or the text is set elsewhere)
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The view of an item, reusing convertView when given; null for an index out of range. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = itemResourceId == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		View text = itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}
