/*
 * Lists the user's delivery addresses with pull-to-refresh; loading more pages is turned off.
 * request() fetches the addresses through Global.myaddress, refills the shared list, and posts 0
 * (empty or failed) or 1 to handler. handleMessage then toggles the empty hints and refreshes the
 * adapter on the main thread. Adding an address or tapping one to modify it both start an activity
 * with request code 1. A RESULT_OK answer reloads the list without the loading indicator.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XSwipeListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.ChooseAddressAdapter;
import com.lantalor.entities.MyAddress;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseFragmentActivity implements Handler.Callback, XSwipeListView.IXListViewListener {

	/**
	 * The same instance is kept for the activity's lifetime and is handed to the adapter once, so
	 * clearing and refilling it here changes what the adapter shows.
	 */
	private ArrayList<MyAddress> list = new ArrayList<MyAddress>();
	private ChooseAddressAdapter adapter;
	private XSwipeListView listView;
	private Handler handler;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initTitlebar();
		initView();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的收货地址");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setImageResource(R.drawable.add);
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(AddAddressActivity.class, 1);
			}
		});
	}

	private void initView() {
		handler = new Handler(this);
		listView = (XSwipeListView) findViewById(R.id.lv);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of list indexes, so position 1 opens list.get(0). A
				// tap counts only when the list view reports that it can be clicked.
				if (listView.canClick()) {
					goToForResult(ModifyAddressActivity.class, new Intent().putExtra("address", list.get(position - 1)), 1);
				}
			}
		});

		request(true);

	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads without the loading indicator, because the list header already
		// shows progress.
		request(false);
	}

	@Override
	public void onLoadMore() {
	}

	private void request(boolean isNeedLoading) {
		Global.myaddress(this, isNeedLoading, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				listView.stopRefresh();
				listView.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				 // Cleared before parsing, so a JSON error leaves the list empty, matching message
				 // 0.
				 list.clear();
				try {
					String str = response.getString("data");
					Log.d("-----", str);
					list.addAll(JsonUtils.myAddress(str));
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else
						handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// Runs on both success and a parse failure, so the refresh header always
					// closes.
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

	
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			aq.find(R.id.iv_1).visible();	
			aq.find(R.id.ivtip) .visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			aq.find(R.id.iv_1).gone();	
			aq.find(R.id.ivtip) .gone();
			break;

		}
		
		// The adapter is built only on the first message; later messages just notify it because
		// the list instance does not change.
		if (adapter == null) {
			adapter = new ChooseAddressAdapter(list, this, listView);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		listView.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			request(false);
		}
	}
}
