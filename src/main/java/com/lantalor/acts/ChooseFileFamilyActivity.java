/*
 * Lists the user's family entries so that one can be picked and handed back to the screen that
 * opened this one. As in the editable family list, request calls Global.familysearch, refills the
 * shared list in place and posts message 0 or 1 to the Handler. handleMessage shows or hides the
 * empty text and notifies a lazily created adapter. Tapping a row ends the screen with result code
 * 1 and the chosen Family under the "family" extra.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XListView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.ChooseFileFamilyAdapter;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFileFamilyActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {
	private XListView lv;
	private Handler handler;
	private ArrayList<Family> list = new ArrayList<Family>();
	private ChooseFileFamilyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosefilefamily);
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
	}

	private void initView() {
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The caller must check for result code 1, not RESULT_OK, and read the "family"
				// extra; position - 1 maps the row at position 1 to list entry 0.
				setResult(1,
						new Intent().putExtra("family",
								list.get(position - 1)));
				finish();
			}
		});
		// The initial load passes true, while onRefresh passes false.
		request(true);
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	@Override
	public void onLoadMore() {

	}

	private void request(boolean isNeedloading) {
		Global.familysearch(this, isNeedloading, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject r) {
				// A JSON failure after this clear leaves an empty list, matching the empty text
				// posted in the catch.
				list.clear();
				try {
					list.addAll(JsonUtils.familyList(r.getString("data")));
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

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.<AQuery> find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.<AQuery> find(R.id.tv_empty).gone();
			break;
		default:
			break;
		}
		// Built on the first message only; later loads mutate the same list, so
		// notifyDataSetChanged is enough.
		if (adapter == null) {
			adapter = new ChooseFileFamilyAdapter(list, this, lv);
			lv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any RESULT_OK, whatever the request code.
		if (resultCode == RESULT_OK)
			request(true);
	}
}
