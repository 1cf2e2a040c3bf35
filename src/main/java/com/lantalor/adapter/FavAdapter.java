/*
 * Shows favourite Good items with name, keyword, price, icon and two flag badges, and lets the
 * user remove one after a confirmation dialog. getView recycles rows through a ViewHolder in the
 * view tag and binds each field. It also wires the row's buy image to open a ConfirmDialog.
 * Choosing yes calls Global.favDel with the good's parent. Its onResponse removes the good from
 * the list, refreshes the adapter and hands the good and the tapped image to the
 * OnGoodAddListener. A null list is replaced by an empty one, so the count starts at zero.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adonis.ui.ConfirmDialog;
import com.adonis.ui.NetImageView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.MToast;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.thm.Global;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnGoodAddListener;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class FavAdapter extends BaseAdapter {

	private ArrayList<Good> list;
	private Context context;
	/**
	 * Called after each successful removal with the removed good and the row's buy image, so it
	 * must be non-null whenever a delete can succeed.
	 */
	private OnGoodAddListener listener;

	public FavAdapter(Context c, ArrayList<Good> list,
			OnGoodAddListener listener) {
		if (list == null)
			this.list = new ArrayList<>();
		else
			this.list = list;
		this.context = c;
		this.listener = listener;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_fav, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
			vh.btnBuy = (ImageView) convertView.findViewById(R.id.btn_buy);
			vh.ivHot = (ImageView) convertView.findViewById(R.id.iv_hot);
			vh.ivCheep = (ImageView) convertView.findViewById(R.id.iv_cheep);
			vh.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Good obj = list.get(position);
		vh.tvName.setText(obj.getParentname());
		vh.tvIntro.setText(obj.getKeyword());
		// A final copy is needed so the nested anonymous callbacks can reach the holder. Its
		// btnBuy belongs to the recycled row view, while obj stays the good captured when this row
		// was bound.
		final ViewHolder rowHolder = vh;
		vh.btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ConfirmDialog(context, "是否删除？", new MDialogListener() {

					@Override
					public void onYes() {
						Global.favDel(context, true, obj.getParent(),
								new MStringCallback() {

									@Override
									public void onError(Call arg0, Exception arg1) {

									}

									@Override
									public void onResponse(JSONObject arg0) {
										MToast.showToast(context, "删除收藏成功",
												2000);
										// The good leaves the list only once the response arrives.
										// notifyDataSetChanged must follow so that getCount and
										// the visible rows reflect the shorter list.
										list.remove(obj);
										notifyDataSetChanged();
										listener.onGoodAdd(obj, rowHolder.btnBuy);
									}

								});
					}

					@Override
					public void onNO() {

					}

				}).show();
			}
		});
		// The price is appended without a number format, so it appears exactly as the price
		// value's string form reads.
		vh.tvPrice.setText("￥" + obj.getPrice());
		vh.ivIcon.setImageUrl(obj.getIamgeurl());
		// Both badges are set to VISIBLE or GONE on every bind, so a recycled row never keeps a
		// badge from its previous good. Only the exact string "Y" shows a badge; null, "y" or "N"
		// all hide it.
		if ("Y".equals(obj.getIfhot())) {
			vh.ivHot.setVisibility(View.VISIBLE);
		} else {
			vh.ivHot.setVisibility(View.GONE);
		}
		if ("Y".equals(obj.getIfrecommend())) {
			vh.ivCheep.setVisibility(View.VISIBLE);
		} else {
			vh.ivCheep.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView tvName, tvIntro, tvPrice;
		ImageView btnBuy, ivHot, ivCheep;
		NetImageView ivIcon;
	}
}
