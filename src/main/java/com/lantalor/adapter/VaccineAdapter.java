/*
 * Shows one vaccine per row in a four-line info layout: name, dose, suitable age and vaccination
 * date. The age and date texts get a label in front. A null list is replaced by an empty one, so
 * the adapter then shows no rows.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.Vaccine;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Vaccines: name, dose, suitable age and vaccination date.
 */
public class VaccineAdapter extends BaseAdapter {
	private ArrayList<Vaccine> list;
	private Context context;

	public VaccineAdapter(Context context, ArrayList<Vaccine> list) {
		this.context = context;
		// Null becomes an empty list, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<Vaccine>() : list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info, parent, false);
		}
		// String concatenation turns a null age or date into the text null after its label.
		Vaccine obj = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_1)).setText(obj.getVaccinename());
		((TextView) convertView.findViewById(R.id.tv_2)).setText(obj.getLnodose());
		((TextView) convertView.findViewById(R.id.tv_3)).setText("适种年龄：" + obj.getVacage());
		((TextView) convertView.findViewById(R.id.tv_4)).setText("接种日期：" + obj.getVaccinedate());
		return convertView;
	}
}
