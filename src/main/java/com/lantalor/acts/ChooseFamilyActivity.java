/*
 * Shows the signed-in user's family entries in a pull-to-refresh list and lets them add a new
 * entry or open one for editing. request fetches the entries through Global.familysearch, refills
 * the shared list in place and posts message 0 (empty or failed) or 1 (has data) to the Handler.
 * handleMessage then toggles the empty-state views and refreshes the adapter. When an add or edit
 * screen returns RESULT_OK, onActivityResult runs request again, so the list reloads after each
 * change.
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
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.ChooseFamilyAdapter;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFamilyActivity extends BaseFragmentActivity implements
		Handler.Callback, XSwipeListView.IXListViewListener {
	private XSwipeListView lv;
	private Handler handler;
	/**
	 * Filled in place and never replaced, so the adapter built once in handleMessage keeps seeing
	 * current data.
	 */
	private ArrayList<Family> list = new ArrayList<Family>();
	private ChooseFamilyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosemyfamily);
		initTitlebar();
		initView();
	}

	private void initTitlebar() {
		aq.<AQuery> find(R.id.titlebar_title).text("我的就诊人");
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
				// Request code 1 is shared with the edit screen; onActivityResult ignores the code
				// and reloads on any RESULT_OK.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before indexing list, so the row at position
				// 1 opens list entry 0; canClick must allow the tap first.
				if (lv.canClick())
					goToForResult(
							ModifyFamilyActivity.class,
							new Intent().putExtra("family",
									list.get(position - 1)), 1);
			}
		});
		// The first load passes true and pull-to-refresh passes false, so only the first load asks
		// familysearch for its loading indicator.
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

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
			public void onResponse(JSONObject r) {
				// Clearing first means a JSON failure leaves an empty list, which matches the
				// empty state posted in the catch.
				list.clear();
				try {
					list.addAll(JsonUtils.familyList(r.getString("data")));
					// For example, a "data" value of "[]" parses to zero entries, so message 0
					// shows the empty views.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Runs on the thread that created the Handler in initView, which lets the callbacks update
	 * views through messages.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.<AQuery> find(R.id.tv_empty).visible();
			aq.<AQuery> find(R.id.iv_1).visible();
			aq.<AQuery> find(R.id.ivtip).visible();
			break;
		case 1:
			aq.<AQuery> find(R.id.tv_empty).gone();
			aq.<AQuery> find(R.id.iv_1).gone();
			aq.<AQuery> find(R.id.ivtip).gone();
			break;
		default:
			break;
		}
		// Created only once; later messages just notify it, because list is the same object the
		// adapter was given.
		if (adapter == null) {
			adapter = new ChooseFamilyAdapter(list, this, lv);
			lv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			request(true);
	}
}
