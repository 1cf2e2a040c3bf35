/*
 * Shows appointment records in four-text item_info rows: the department joined to the clinic type,
 * the status name, and the patient and visit time each after a fixed label.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.entities.Register;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * My appointments: department and clinic type, status, patient and time.
 */
public class MyRegisterAdapter extends BaseAdapter {
	private ArrayList<Register> list;
	private Context context;

	public MyRegisterAdapter(ArrayList<Register> list, Context context) {
		this.context = context;
		// A null list is treated as empty, so getCount returns 0.
		this.list = list == null ? new ArrayList<Register>() : list;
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
		Register obj = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_1)).setText(obj.getDepttwoname() + "  " + obj.getOutpatdesc());
		((TextView) convertView.findViewById(R.id.tv_2)).setText(obj.getStatusname());
		((TextView) convertView.findViewById(R.id.tv_3)).setText("就诊人：" + obj.getName());
		((TextView) convertView.findViewById(R.id.tv_4)).setText("就诊时间：" + obj.getProdatename());
		return convertView;
	}
}
