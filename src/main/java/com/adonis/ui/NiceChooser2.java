/*
 * Pay way picker on the shared ui_chooser layout with a fixed title. Its adapter inflates
 * ui_chooser_item rows, each showing one way's icon, loaded from a URL, and its name. The options
 * are read from the chooser once, when the dialog is built.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalor.entities.OrderInfo;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Pay way chooser: each way with its icon and name; tapping one closes the dialog and hands it
 * to the chooser.
 */
public class NiceChooser2 extends Dialog {

	public interface IChooser {
		void onChoosed(int index, OrderInfo.PayWay obj);

		ArrayList<OrderInfo.PayWay> setOptionList();
	}

	public NiceChooser2(final Context context, final IChooser chooser) {
		super(context);
		// Uses the same layout as NiceChooser, so tv_title and lv_options are ids shared between
		// them.
		ConfirmDialog.prepare(this, R.layout.ui_chooser);
		((TextView) findViewById(R.id.tv_title)).setText("选择支付方式");
		ArrayList<OrderInfo.PayWay> options = chooser.setOptionList();
		// Null becomes an empty list so that getCount can return 0.
		final ArrayList<OrderInfo.PayWay> list = options == null ? new ArrayList<OrderInfo.PayWay>() : options;
		ListView lv = (ListView) findViewById(R.id.lv_options);
		lv.setAdapter(new BaseAdapter() {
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
				// The position doubles as the id, since the rows have no ids of their own.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is. A new row is inflated with the list as parent
				// for its layout params, but it is not attached.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.ui_chooser_item, parent, false);
				}
				// Every row sets both its icon and its name, so a recycled row never keeps an
				// earlier way's content. An empty icon URL shows NetImageView's placeholder.
				OrderInfo.PayWay way = list.get(position);
				((NetImageView) convertView.findViewById(R.id.iv_icon)).setImageUrl(way.getIconurl());
				((TextView) convertView.findViewById(R.id.tv_name)).setText(way.getPaymentname());
				return convertView;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Passes the PayWay object held in the list, along with its position.
				chooser.onChoosed(position, list.get(position));
			}
		});
	}
}
