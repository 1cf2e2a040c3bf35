/*
 * Shows medical files as two-text rows built from item_text2. Each bind writes the file's title
 * and date description into the new or recycled row.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.MyFile;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Medical file rows: the title on the left, the date on the right.
 */
public class FileAdapter extends BaseAdapter {
	private ArrayList<MyFile> list;
	private Context context;

	public FileAdapter(Context context, ArrayList<MyFile> list) {
		this.context = context;
		// Null becomes an empty list, so a missing list shows no rows instead of crashing in
		// getCount.
		this.list = list == null ? new ArrayList<MyFile>() : list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text2, parent, false);
		}
		// Both texts are set on each bind because a reused row still holds the previous file's
		// values.
		MyFile file = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(file.getDoctitle());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(file.getDatedesc());
		return convertView;
	}
}
