/*
 * Adapts MyAddress entries to the same list_item_address rows as AddressAdapter, for choosing an
 * address. Tapping a row's iv_edit icon marks it, places the MyAddress in a result intent, and
 * finishes the hosting Activity with RESULT_OK. The delete control removes the address on the
 * server and then from the shared list, as in AddressAdapter. The tvDefault label is shown only on
 * the first row.
 */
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
import com.lantalor.acts.OrderActivity;
import com.lantalor.entities.MyAddress;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class ChooseAddressAdapter extends BaseAdapter {
	private ArrayList<MyAddress> list;
	private Context context;
	private XSwipeListView lv;

	public ChooseAddressAdapter(ArrayList<MyAddress> list, Context context, XSwipeListView lv) {
		// Kept by reference, so deletions here also change the caller's list.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row root's XML layout parameters are not applied;
			// the holder stored in the tag spares recycled rows the lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_address, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv_5);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			// Left visible here, unlike in AddressAdapter, since it is the control that returns
			// the address.
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_defalut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind because a recycled row may still show another address.
		final MyAddress myAddress = list.get(position);
		holder.tv1.setText(myAddress.getContact());
		holder.tv2.setText(myAddress.getSex());
		holder.tv3.setText(myAddress.getTelno());
		holder.tv4.setText(myAddress.getAddress());
		holder.tv5.setText(myAddress.getAddressno());

		// A final copy, so the click listener can capture the holder, which is assigned in two
		// branches.
		final ViewHolder rowHolder = holder;
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// return the chosen address to the calling order screen
				rowHolder.iv.setImageResource(R.drawable.suffer_yes);
				// The context must be an Activity, or the casts below throw. The address is sent
				// whole as the "address" extra.
				Intent intent = new Intent();
				intent.putExtra("address", myAddress);
				intent.setClass(context, OrderActivity.class);
				((Activity)context).setResult(Activity.RESULT_OK, intent);
				((Activity)context).finish();
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.addressDel(context, myAddress.getAddseq(), new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(JSONObject response) {
						// Runs only after a successful reply; onError leaves the list and screen
						// unchanged.
						list.remove(myAddress);
						MToast.showToast(context, "删除成功", 2000);
						notifyDataSetChanged();
						lv.turnToNormal();
					}
				});
			}
		});
		// Both branches are needed for recycled views; whichever address is first at bind time
		// gets the label.
		if (position==0) {
			holder.tvDefault.setVisibility(View.VISIBLE);
		} else {
			holder.tvDefault.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView tv1, tv2, tv3, tv4, tv5, tvDefault;
		TextView delete;
		ImageView iv;
	}
}
