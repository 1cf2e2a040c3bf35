/*
 * Shows booking slots in four-text item_info rows: the department name, an availability label
 * whose colour follows it, the clinic type joined to the time by two spaces, and the registration
 * fee after a fixed label and currency sign.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.RoomDetail;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Booking slots of a department: name, availability ("Y" bookable, else full and greyed), clinic type with time, and fee.
 */
public class RoomDetailAdapter extends BaseAdapter {
	private ArrayList<RoomDetail> list;
	private Context context;

	public RoomDetailAdapter(Context context, ArrayList<RoomDetail> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<RoomDetail>() : list;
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
		RoomDetail obj = list.get(position);
		// Only the exact string "Y" counts as bookable; null or any other value shows the full
		// label in grey.
		boolean free = "Y".equals(obj.getIfhavenum());
		TextView tv2 = (TextView) convertView.findViewById(R.id.tv_2);
		tv2.setText(free ? "有号" : "约满");
		// The colour is set in both cases because a recycled row may still carry the other state's
		// colour.
		tv2.setTextColor(context.getResources().getColor(free ? R.color.app_purpletext : R.color.grey));
		((TextView) convertView.findViewById(R.id.tv_1)).setText(obj.getDepttwoname());
		((TextView) convertView.findViewById(R.id.tv_3)).setText(obj.getOutpatdesc() + "  " + obj.getProdatename());
		((TextView) convertView.findViewById(R.id.tv_4)).setText("挂号费：￥" + obj.getRegamt());
		return convertView;
	}
}
