package com.lantalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalor.entities.Body;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Body parts. The row that the list view has checked is drawn highlighted.
 */
public class BodyAdapter extends BaseAdapter {
	private ArrayList<Body> list;
	private Context context;
	private ListView lv;

	public BodyAdapter(Context context, ArrayList<Body> list, ListView lv) {
		this.context = context;
		this.list = list == null ? new ArrayList<Body>() : list;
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
		tv.setText(list.get(position).getBodypartname());
		highlight(context, convertView, tv, lv.isItemChecked(position));
		return convertView;
	}

	/**
	 * Checked rows: white with purple text; the others: grey with dark text. Shared by the
	 * adapters of the two-column pickers.
	 */
	static void highlight(Context context, View row, TextView tv, boolean checked) {
		row.setBackgroundColor(checked ? Color.WHITE : 0xFFF2F2F2);
		tv.setTextColor(context.getResources().getColor(checked ? R.color.app_purpletext : R.color.hei));
	}
}
