/*
 * Renders Frag4Item menu entries in item_frag4 rows: a gap view sized from the item's margin, then
 * the icon resource, the title and the value.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.entities.Frag4Item;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Menu rows: icon, title and the value text on the right. An item's margin (dp) is left as a gap
 * above its row, which groups the rows.
 */
public class Fragment4Adapter extends BaseAdapter {
	private ArrayList<Frag4Item> list;
	private Context context;

	public Fragment4Adapter(Context context, ArrayList<Frag4Item> list) {
		this.context = context;
		// The list is stored without a null check, so the caller must pass a non-null list.
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_frag4, parent, false);
		}
		Frag4Item item = list.get(position);
		View gap = convertView.findViewById(R.id.v_gap);
		// dip2px turns the dp margin into pixels for this screen, and the height is written into
		// the gap's existing layout params.
		gap.getLayoutParams().height = DensityUtil.dip2px(context, item.getMargin());
		// A margin of 0 or less hides the gap with GONE, so it takes no space; a margin of 10
		// shows a 10 dp gap.
		gap.setVisibility(item.getMargin() > 0 ? View.VISIBLE : View.GONE);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(item.getValue());
		return convertView;
	}
}
