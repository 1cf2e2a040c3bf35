/*
 * Fills system message rows from a list and wires each row's delete button to the hosting
 * SystemMessageActivity. Rows are recycled, so every getView call rebinds all texts, the unread
 * dot and the click listener for the current position. A tap first returns the swipe list to its
 * normal state, then hands the message to the activity's deleteMessage.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adonis.ui.XSwipeListView;
import com.lantalor.acts.SystemMessageActivity;
import com.lantalor.entities.SystemMessage;
import com.rentatec.thm.R;

import java.util.ArrayList;

/**
 * Message rows: title, date, summary and a dot while unread ("N"). The swiped-in delete button
 * closes the row and has the activity delete the message, which also updates its counters.
 */
public class SystemMessageAdapter extends BaseAdapter {
	private ArrayList<SystemMessage> list;
	private Context context;
	private XSwipeListView lv;

	public SystemMessageAdapter(Context context, ArrayList<SystemMessage> list, XSwipeListView lv) {
		this.context = context;
		// Stored as given, unlike the other adapters, so list must not be null or getCount throws.
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sysmsg, null);
		}
		// Final so the listener below captures this row's message; the listener is replaced on
		// every bind, so a recycled row deletes what it now shows.
		final SystemMessage message = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_1)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.tv_2)).setText(message.getMsgdate());
		((TextView) convertView.findViewById(R.id.tv_3)).setText(message.getContentdesc());
		// Any value but "N", null included, hides the dot; INVISIBLE keeps its space so the row
		// layout does not shift.
		convertView.findViewById(R.id.v_unread).setVisibility("N".equals(message.getBl_read()) ? View.VISIBLE : View.INVISIBLE);
		// The context must be a SystemMessageActivity, or the cast throws ClassCastException when
		// delete is tapped.
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv.turnToNormal();
				((SystemMessageActivity) context).deleteMessage(message);
			}
		});
		return convertView;
	}
}
