/*
 * Binds catalogue goods into the favourites row layout and reuses FavAdapter's ViewHolder for the
 * view lookups. A new row swaps the buy button for an add icon and content description. Every bind
 * fills in the name, keyword, price, picture and the hot and recommended badges. It then attaches
 * a click listener that forwards the good and the clicked view to the OnGoodAddListener given at
 * construction.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adonis.ui.NetImageView;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnGoodAddListener;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Catalogue rows, laid out like the favourites. The add button hands the good and the tapped
 * button to the OnGoodAddListener, which puts it in the cart.
 */
public class GoodAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;
	private OnGoodAddListener listener;

	public GoodAdapter(Context context, ArrayList<Good> list, OnGoodAddListener listener) {
		this.context = context;
		this.list = list == null ? new ArrayList<Good>() : list;
		this.listener = listener;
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
		FavAdapter.ViewHolder vh;
		if (convertView == null) {
			vh = new FavAdapter.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fav, parent, false);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
			vh.btnBuy = (ImageView) convertView.findViewById(R.id.btn_buy);
			// The icon and description are set only when the row is inflated; recycled rows keep
			// them, since every row of this adapter gets the same ones.
			vh.btnBuy.setImageResource(R.drawable.add);
			vh.btnBuy.setContentDescription("加入购物车");
			vh.ivHot = (ImageView) convertView.findViewById(R.id.iv_hot);
			vh.ivCheep = (ImageView) convertView.findViewById(R.id.iv_cheep);
			vh.ivIcon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(vh);
		} else {
			vh = (FavAdapter.ViewHolder) convertView.getTag();
		}
		final Good obj = list.get(position);
		vh.tvName.setText(obj.getParentname());
		vh.tvIntro.setText(obj.getKeyword());
		vh.tvPrice.setText("￥" + obj.getPrice());
		vh.ivIcon.setImageUrl(obj.getIamgeurl());
		// A badge shows only for the exact string "Y"; null or any other value hides it, and GONE
		// leaves no space.
		vh.ivHot.setVisibility("Y".equals(obj.getIfhot()) ? View.VISIBLE : View.GONE);
		vh.ivCheep.setVisibility("Y".equals(obj.getIfrecommend()) ? View.VISIBLE : View.GONE);
		// The listener is replaced on each bind so that a recycled button reports the good it now
		// shows, not the one it was first built for.
		vh.btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGoodAdd(obj, v);
			}
		});
		return convertView;
	}
}
