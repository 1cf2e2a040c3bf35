/*
 * Shows family members as two-text rows inflated from item_text2, with the name on the left and
 * the relationship on the right. A row is inflated only when the list view offers no recycled one.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adonis.ui.XListView;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Family members to pick from for the medical files: name and relationship. The row tap is
 * handled by the activity; rows have no delete here.
 */
public class ChooseFileFamilyAdapter extends BaseAdapter {
	private ArrayList<Family> list;
	private Context context;

	public ChooseFileFamilyAdapter(ArrayList<Family> list, Context context, XListView lv) {
		// The list is stored without a null check, so the caller must pass a non-null list before
		// getCount is called.
		this.list = list;
		this.context = context;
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
		// Ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text2, parent, false);
		}
		Family family = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(family.getName());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(family.getPerrelname());
		return convertView;
	}
}
