/*
 * Binds Ad items to list rows inflated from item_ad, showing each ad's image loaded from its URL
 * and its title. The image and text views are looked up once per new row and kept in a ViewHolder
 * tag.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adonis.ui.NetImageView;
import com.lantalor.entities.Ad;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Activity rows: the picture and the title. Holds the caller's list itself.
 */
public class AdAdapter extends BaseAdapter {
	private ArrayList<Ad> list;
	private Context context;

	public AdAdapter(Context context, ArrayList<Ad> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<Ad>() : list;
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
			vh.iv = (NetImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every bind because a recycled row still shows the previous ad.
		Ad ad = list.get(position);
		vh.iv.setImageUrl(ad.getImage());
		vh.tv.setText(ad.getTitle());
		return convertView;
	}

	public static class ViewHolder {
		NetImageView iv;
		TextView tv;
	}
}
