/*
 * Shows cart goods as rows with name, price, quantity, a checkbox and a delete icon, editing the
 * Good objects in the shared list in place. Plus and minus change the quantity, and the checkbox
 * or its surrounding layout set the good's check flag. Each such change is reported to the
 * OnItemChangedListener with the row position. Delete asks for confirmation and calls the server,
 * then lowers the saved cart count and removes the row. clickItem and checkAll let the host change
 * check flags without calling the listener directly.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adonis.ui.ConfirmDialog;
import com.adonis.ui.NetImageView;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.MToast;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnItemChangedListener;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class CartAdapter extends BaseAdapter {
	private ArrayList<Good> list;
	private Context context;
	private OnItemChangedListener listener;

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public CartAdapter(Context context, ArrayList<Good> list, OnItemChangedListener listener) {
		if(list==null){
			this.list=new ArrayList<Good>();
		}else{
			this.list=list;
		}
		this.context = context;
		this.listener=listener;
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
			// Inflating against the parent without attaching keeps the row's layout parameters
			// from its XML.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_cart, parent,false);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.divider=convertView.findViewById(R.id.v_divider);
			holder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPlus=(TextView) convertView.findViewById(R.id.tvp);
			holder.tvMinus=(TextView) convertView.findViewById(R.id.tvm);
			holder.tvNum=(TextView) convertView.findViewById(R.id.tvn);
			holder.tvPriceDiscount=(TextView) convertView.findViewById(R.id.tv_pricediscount);
			holder.rlcb=(RelativeLayout) convertView.findViewById(R.id.rl_cb);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			holder.ivDel=(ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Good obj=list.get(position);
		holder.tvName.setText(obj.getParentname());
		holder.tvPriceDiscount.setText("￥"+String.valueOf(obj.getPrice()));
		holder.tvNum.setText(""+obj.getNum());
		holder.tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// There is no upper limit; each tap adds one and reports the row.
				obj.setNum(obj.getNum()+1);
				notifyDataSetChanged();
				listener.onItemChanged(position);
			}
		});
		
		holder.tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int num=obj.getNum()-1;
				// Quantity never drops below 1: at 1 the tap computes 0, which is rejected with no
				// update and no callback.
				if(num>=1){
					obj.setNum(num);
					notifyDataSetChanged();
					listener.onItemChanged(position);
				}
			}
		});
		// Attached before setChecked below, so when a recycled box differs from the good's flag,
		// binding fires this too and calls onItemCheckChanged with the good's own value.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				obj.setIsCheck(isChecked);
				listener.onItemCheckChanged(position,isChecked);
			}
			
		});
		// holder is assigned in two branches, so a final copy is needed for the click listener to
		// capture it.
		final ViewHolder rowHolder=holder;
		holder.rlcb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick toggles the box and so runs the check listener above, just like a
				// direct tap.
				rowHolder.cb.performClick();
			}
		});
		holder.cb.setChecked(obj.isCheck());
		holder.ivIcon.setImageUrl(obj.getIamgeurl());
		holder.ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(context, "是否删除？", new MDialogListener() {
					@Override
					public void onYes() {
						Global.cartDel(context, true, obj.getParent(), new MStringCallback(){
							
							@Override
							public void onError(Call call, Exception e) {}

							@Override
							public void onResponse(JSONObject response) {
								// Runs only after the server confirms; the saved cart count drops
								// by one, for example from 3 to 2.
								SharedPreferencesUtils.keepCartUnread(context,SharedPreferencesUtils.readCartUnread(context)-1);
								list.remove(obj);
								notifyDataSetChanged();
								// The row is removed and redrawn before the host is told, so the
								// host sees the shorter list.
								listener.onItemDel();
								MToast.showToast(context, "删除成功", 2000);
							}
						});
					}

					@Override
					public void onNO() {
					}
				}).show();
			}
		});
		// Only the last row hides its divider; with three goods, position 2 hides it and positions
		// 0 and 1 show it.
		if(position==list.size()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Flips the flag without calling onItemCheckChanged directly; the rebind after
	 * notifyDataSetChanged may still fire it through the check listener.
	 */
	public void clickItem(int position){
		Good g=list.get(position);
		g.setIsCheck(!g.isCheck());
		notifyDataSetChanged();
	}

	/**
	 * Sets every good to the same flag; as with clickItem, no callback is made directly.
	 */
	public void checkAll(boolean ischeck){
		for(int i=0;i<list.size();i++){
			list.get(i).setIsCheck(ischeck);
		}
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		CheckBox cb;
		TextView tvName,tvPlus,tvMinus,tvNum,tvPriceDiscount;
		RelativeLayout rlcb;
		View divider;
		NetImageView ivIcon;
		ImageView ivDel;
	}
}
