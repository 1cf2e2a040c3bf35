package com.lantalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * Same rows as FamilyAdapter, but the check icon picks the member: it returns RESULT_OK with the
 * Family as the "family" extra and closes the screen. Deleting works as in FamilyAdapter.
 */
public class ChooseFamilyAdapter extends BaseAdapter {
	private ArrayList<Family> list;
	private Context context;
	private XSwipeListView lv;

	public ChooseFamilyAdapter(ArrayList<Family> list, Context context, XSwipeListView lv) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.swipitem_addfamily, null);
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_perrelname);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Family family = list.get(position);
		vh.tv1.setText(family.getName());
		vh.tv2.setText(family.getPerrelname());
		final ImageView iv = vh.iv;
		iv.setImageResource(android.R.drawable.checkbox_off_background);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv.setImageResource(R.drawable.suffer_yes);
				((Activity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("family", family));
				((Activity) context).finish();
			}
		});
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.familyDel(context, family.getMedguid(), new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject response) {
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
		TextView tv1, tv2;
		ImageView iv;
		TextView delete;
	}
}
