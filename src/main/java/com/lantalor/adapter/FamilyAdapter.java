/*
 * Binds a list of Family entries to rows that show a name and a relation, and deletes an entry
 * when the row's delete view is tapped. getView reuses row views through a ViewHolder kept in the
 * view tag. It then attaches a click handler that calls Global.familyDel with the entry's medguid.
 * Only inside onResponse does it remove that entry from the list, refresh the adapter and call
 * turnToNormal on the list view passed in.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adonis.ui.XSwipeListView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.MToast;
import com.tellelin.thm.Global;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class FamilyAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the delete callback's removals also change the caller's list. It must
	 * not be null, because getCount calls size on it directly.
	 */
	private ArrayList<Family> list;
	private Context context;
	private XSwipeListView lv;

	public FamilyAdapter(ArrayList<Family> list, Context context,
			XSwipeListView lv) {
		super();
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.swipitem_addfamily, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvRelation = (TextView) convertView.findViewById(R.id.tv_perrelname);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_check);
			// The check image is hidden once, at inflation, and never made visible afterwards, so
			// recycled rows keep it hidden too.
			vh.iv.setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Family family = list.get(position);
		vh.tvName.setText(family.getName());
		vh.tvRelation.setText(family.getPerrelname());
		vh.delete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Global.familyDel(context, family.getMedguid(),
						new MStringCallback() {

							public void onError(Call arg0, Exception arg1) {

							}

							public void onResponse(JSONObject arg0) {
								// The entry is removed by the captured object, not by position. It
								// still targets the right entry even if earlier rows were removed
								// before this response arrived.
								list.remove(family);
								MToast.showToast(context, "删除成功", 2000);
								notifyDataSetChanged();
								lv.turnToNormal();
							}
						});
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		TextView tvName, tvRelation;
		ImageView iv;
		TextView delete;
	}
}
