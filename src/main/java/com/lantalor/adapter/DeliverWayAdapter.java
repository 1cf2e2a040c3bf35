/*
 * Lists the delivery ways of an order in item_way rows, each with an icon loaded from its URL and
 * the way's name.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adonis.ui.NetImageView;
import com.lantalor.entities.OrderInfo;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Delivery ways of the order screen, icon and name, in list order (the caller indexes the same list by
 * the clicked position).
 */
public class DeliverWayAdapter extends BaseAdapter {
	private ArrayList<OrderInfo.DeliverWay> list;
	private Context context;

	public DeliverWayAdapter(Context context, ArrayList<OrderInfo.DeliverWay> list) {
		this.context = context;
		// A null list is swapped for an empty one, so the list view shows no rows.
		this.list = list == null ? new ArrayList<OrderInfo.DeliverWay>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the DeliverWay at the same index that the list view reports on a click. Nothing
		// filters or sorts the entries in between, which keeps positions and list entries aligned.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_way, parent, false);
		}
		OrderInfo.DeliverWay obj = list.get(position);
		((NetImageView) convertView.findViewById(R.id.iv_icon)).setImageUrl(obj.getIconurl());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.getShipmetname());
		return convertView;
	}
}
