/*
 * Lists goods categories by name in item_text rows and colours each row by asking the list view
 * whether its position is checked.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalor.entities.GoodType;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Goods categories. The row that the list view has checked is drawn highlighted.
 */
public class GoodTypeAdapter extends BaseAdapter {
	private ArrayList<GoodType> list;
	private Context context;
	private ListView lv;

	public GoodTypeAdapter(Context context, ArrayList<GoodType> list, ListView lv) {
		this.context = context;
		this.list = list == null ? new ArrayList<GoodType>() : list;
		// The list view is held only to read its checked state; the adapter keeps no selection of
		// its own.
		this.lv = lv;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
		tv.setText(list.get(position).getPartclassname());
		// Both the checked and unchecked colours are applied on each bind, so a recycled row that
		// was highlighted turns grey again when its new position is unchecked. The highlight
		// changes only when rows are bound again.
		BodyAdapter.highlight(context, convertView, tv, lv.isItemChecked(position));
		return convertView;
	}
}
