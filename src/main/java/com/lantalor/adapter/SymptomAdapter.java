/*
 * Binds a list of symptoms to check-box rows of a multiple-choice ListView. getView draws each row
 * from the symptom's stored isChecked flag, and that flag is refreshed only when
 * notifyDataSetChanged copies the list view's checked positions into it. A row therefore shows a
 * new check mark only after the next notifyDataSetChanged. A null list is treated as empty.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalor.entities.Symptom;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Symptoms with a check mark. The list view (multiple choice) owns the checked state; each
 * redraw copies it into Symptom.isChecked, which the screen reads when it goes on.
 */
public class SymptomAdapter extends BaseAdapter {
	private ArrayList<Symptom> list;
	private Context context;
	private ListView lv;

	public SymptomAdapter(Context context, ArrayList<Symptom> list, ListView lv) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 and no row is drawn.
		this.list = list == null ? new ArrayList<Symptom>() : list;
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
	public void notifyDataSetChanged() {
		for (int i = 0; i < list.size(); i++) {
			// Index i is used as the ListView position, so this holds only while the ListView has
			// no header rows ahead of the items.
			list.get(i).setIsChecked(lv.isItemChecked(i));
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, because the ListView adds the returned
			// row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check, parent, false);
		}
		Symptom s = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(s.getSymptomname());
		((CheckBox) convertView.findViewById(R.id.cb)).setChecked(s.isChecked());
		return convertView;
	}
}
