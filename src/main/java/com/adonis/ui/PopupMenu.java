/*
 * Items are collected with add, then showDropDown builds a new list view and popup window under
 * the anchor on each call. A pick is looked up by position in the same item list, and dismiss
 * closes the window shown last.
 */
package com.adonis.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Drop-down list of items under a view. Picking an item closes it and tells the listener that is
 * set at that moment.
 */
public class PopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	private final Context context;
	/**
	 * Kept in insertion order. The adapter shows this list directly, so a position in the list
	 * view is an index here.
	 */
	private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	private OnItemSelectedListener listener;
	/**
	 * The window shown last, replaced on each showDropDown.
	 */
	private PopupWindow window;

	public PopupMenu(Context context) {
		this.context = context;
	}

	public void add(int itemId, String title) {
		items.add(new MenuItem(itemId, title));
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void showDropDown(View anchor) {
		ListView lv = new ListView(context);
		lv.setAdapter(new ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					// With no listener set, a pick only closes the menu.
					listener.onItemSelected(items.get(position));
				}
			}
		});
		// The menu is at least 160dp wide, and a wider anchor widens it to match. On a density 2
		// screen, a 200px anchor gives 320px and a 400px anchor gives 400px.
		int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
		// Passing true makes the popup focusable, so it takes key input such as Back.
		window = new PopupWindow(lv, Math.max(anchor.getWidth(), minWidth), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// A touch outside the window closes it.
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}

	/** Closes the menu; does nothing when it is not showing. */
	public void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
}
