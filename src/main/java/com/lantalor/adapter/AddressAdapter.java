/*
 * Adapts a list of MyAddress entries to list_item_address rows showing contact, sex, phone,
 * address and address number. Each row's delete control asks the server to remove that address. On
 * success it drops the address from the shared list, redraws, and calls turnToNormal on the list
 * view. The tvDefault label is shown only on the first row, and the edit icon is hidden.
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
import com.lantalor.entities.MyAddress;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
	private ArrayList<MyAddress> list;
	private Context context;
	private XSwipeListView lv;

	public AddressAdapter(ArrayList<MyAddress> list, Context context, XSwipeListView lv) {
		// Kept by reference, so a deletion here also removes the entry from the caller's list.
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
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_address, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv_5);
			holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_defalut);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_edit);
			// Hidden once at inflation; nothing later shows it, so recycled rows keep it hidden.
			holder.iv.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final MyAddress myAddress = list.get(position);
		holder.tv1.setText(myAddress.getContact());
		holder.tv2.setText(myAddress.getSex());
		holder.tv3.setText(myAddress.getTelno());
		holder.tv4.setText(myAddress.getAddress());
		holder.tv5.setText(myAddress.getAddressno());
		// Attached on every bind so the click deletes the address now at this position, not the
		// one the recycled view last showed.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Global.addressDel(context, myAddress.getAddseq(), new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(JSONObject response) {
						// Runs only on a successful reply; onError leaves the list as it was.
						list.remove(myAddress);
						MToast.showToast(context, "删除成功", 2000);
						notifyDataSetChanged();
						lv.turnToNormal();
					}
				});
			}
		});
		// Both branches are needed because a recycled view may come from row 0; after the first
		// address is deleted, the next one takes position 0 and shows the label.
		if (position==0) {
			holder.tvDefault.setVisibility(View.VISIBLE);
		} else {
			holder.tvDefault.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView tv1, tv2, tv3, tv4, tv5, tvDefault;
		ImageView iv;
		TextView delete;
	}
}
