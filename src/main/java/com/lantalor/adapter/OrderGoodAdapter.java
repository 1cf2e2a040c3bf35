/*
 * Shows the goods of the order being placed in the same item_ordergood row used for placed orders,
 * but built from Good entries: picture, name, formatted unit price and quantity.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adonis.ui.NetImageView;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.lantalor.entities.Good;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Goods of the order being placed: picture, name, unit price and quantity.
 */
public class OrderGoodAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;

	public OrderGoodAdapter(Context context, ArrayList<Good> list) {
		this.context = context;
		// Null becomes an empty list, which keeps getCount at 0.
		this.list = list == null ? new ArrayList<Good>() : list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ordergood, parent, false);
		}
		Good obj = list.get(position);
		((NetImageView) convertView.findViewById(R.id.iv_icon)).setImageUrl(obj.getIamgeurl());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.getParentname());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + NumberFomatUtils.formatFloat(obj.getPrice()));
		((TextView) convertView.findViewById(R.id.tv_num)).setText("x" + obj.getNum());
		return convertView;
	}
}
