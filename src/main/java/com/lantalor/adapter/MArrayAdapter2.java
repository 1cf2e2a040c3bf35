/*
 * Turns a string array into item_text rows. AQuery inflates a new row or reuses the recycled one
 * before each string is written into it.
 */
package com.lantalor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rentatec.thm.R;

/**
 * One text row per string (the search history).
 */
public class MArrayAdapter2 extends BaseAdapter {
	private AQuery aq;
	private String[] items;

	public MArrayAdapter2(AQuery aq, String[] items) {
		this.aq = aq;
		// The array is held as given and its length is the row count, so an empty array shows no
		// rows.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = aq.inflate(convertView, R.layout.item_text, parent);
		((TextView) v.findViewById(R.id.tv_name)).setText(items[position]);
		return v;
	}
}
