/*
 * Shows news items as single-text item_text rows, with each bind writing the item's title into the
 * new or recycled row.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.News;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * News rows: the title. Holds the caller's list itself.
 */
public class NewsListAdapter extends BaseAdapter {
	private ArrayList<News> list;
	private Context context;

	public NewsListAdapter(Context context, ArrayList<News> list) {
		this.context = context;
		// Null becomes a new empty list. Otherwise the caller's own list is kept, so entries the
		// caller adds appear after notifyDataSetChanged.
		this.list = list == null ? new ArrayList<News>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so the ids do not stay stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getTitle());
		return convertView;
	}
}
