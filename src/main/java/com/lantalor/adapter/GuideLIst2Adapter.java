/*
 * Shows diseases as single-text item_text rows, one per entry, with each bind writing the disease
 * name.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.Disease;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Possible diseases, by name. A null list (an unreadable reply) shows no rows.
 */
public class GuideLIst2Adapter extends BaseAdapter {
	private ArrayList<Disease> list;
	private Context context;

	public GuideLIst2Adapter(Context context, ArrayList<Disease> list) {
		this.context = context;
		// In the null case getCount returns 0, so the list view shows no rows rather than failing.
		this.list = list == null ? new ArrayList<Disease>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Disease itself, so a click handler can read it by position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getDiseasename());
		return convertView;
	}
}
