/*
 * Shows registration records in a pull-to-refresh list and opens one in MyRegisterInfoActivity
 * when tapped. Loading happens in onResume, so the list is fetched on first display and again
 * whenever the screen returns to the foreground. request fills the shared list from
 * Global.myregister and posts 0 or 1 to handleMessage. handleMessage swaps the empty text and the
 * sl view, then redraws through a lazily created adapter.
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
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.MyRegisterAdapter;
import com.lantalor.entities.Register;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的挂号
 * 
 */
public class MyRegisterActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private Handler handler;
	private ArrayList<Register> list = new ArrayList<Register>();
	private XListView lv;
	private MyRegisterAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_register);
		// Opens LoginActivity only when Global.user is null. The setup below still runs in either
		// case.
		if (Global.user == null) {
			goTo(LoginActivity.class);
		}
		initTitlebar();
		initView();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的挂号");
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record is sent under the "info" key that MyRegisterInfoActivity reads.
				// Position 1 maps to list.get(0).
				goToForResult(MyRegisterInfoActivity.class, new Intent().putExtra("info", list.get(position - 1)), 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here with the loading indicator covers both the first display and any return
		// from another screen.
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
		Global.myregister(this, isNeedLoading, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				// Clearing first means a malformed response ends with an empty list and message 0.
				list.clear();
				try {
					String str = response.getString("data");
					ArrayList<Register> templist = JsonUtils.myRegister(str);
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
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 means no rows or a failed request, so the empty text is shown and sl is
		// hidden.
		case 0:
			aq.find(R.id.tv_empty).visible();
			aq.find(R.id.sl).gone();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			aq.find(R.id.sl).visible();
			break;
		}
		if (adapter == null) {
			// Built once over the shared list; later refills only need notifyDataSetChanged.
			adapter = new MyRegisterAdapter(list, this);
			lv.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MyRegisterInfoActivity returns RESULT_OK after a deletion, which reloads the list here
		// without the loading indicator. onResume then also requests again when this screen comes
		// back.
		if (resultCode == RESULT_OK)
			request(false);
	}
}
