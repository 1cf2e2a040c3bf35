/*
 * Lists the user's family members in a pull-to-refresh list and opens add or edit screens from it.
 * request calls Global.familysearch and refills the shared list from the response's "data" field.
 * It then posts message 1 (rows present) or 0 (empty or failed) to the handler. handleMessage
 * toggles the empty-state views, attaches the adapter on first use and redraws. Both child screens
 * are started with request code 1, and any RESULT_OK coming back triggers a fresh load.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XSwipeListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.FamilyAdapter;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyActivity extends BaseFragmentActivity implements Handler.Callback, XSwipeListView.IXListViewListener {
	private Handler handler;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<Family> list = new ArrayList<Family>();
	private XSwipeListView lv;
	private FamilyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily);
		initTitlebar();
		initView();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的就诊人");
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
				// Uses the same request code 1 as the edit screen, and onActivityResult does not
				// tell the two apart.
				goToForResult(AddFamilyActivity.class, 1);
			}
		});
	}

	private void initView() {
		handler = new Handler(this);
		lv = (XSwipeListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap only acts when canClick allows it. Position is reduced by one before
				// indexing, so position 1 opens list.get(0).
				if (lv.canClick()) {
					goToForResult(ModifyFamilyActivity.class, new Intent().putExtra("family", list.get(position - 1)), 1);
				}
			}
		});
		// The first load passes true for isNeedLoading, while pull-to-refresh passes false.
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	/**
	 * Left empty because pull-to-load is turned off in initView.
	 */
	@Override
	public void onLoadMore() {

	}

	private void request(boolean isNeedLoading) {
		Global.familysearch(this, isNeedLoading, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				// Cleared before parsing, so a JSONException leaves the list empty and message 0
				// shows the empty state.
				list.clear();
				try {
					String str = response.getString("data");
					ArrayList<Family> templist = JsonUtils.familyList(str);
					list.addAll(templist);
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// Placed in finally so the refresh header stops on every response path,
					// including a parse failure.
					lv.stopRefresh();
					lv.stopLoadMore();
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
			aq.find(R.id.ivtip).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			aq.find(R.id.iv_1).gone();
			aq.find(R.id.ivtip).gone();
			break;
		}
		// The adapter is created once, on the first message, over the same list instance. Later
		// messages only call notifyDataSetChanged.
		if (adapter == null) {
			adapter = new FamilyAdapter(list, this, lv);
			lv.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 修改了数据
			request(true);
		}
	}

}
