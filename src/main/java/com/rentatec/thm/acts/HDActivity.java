/*
 * Shows a pull-to-refresh list of Ad entries for one category, chosen by the "order" intent extra
 * (3 by default; 3, 4 and 5 also set the title). Global.searchActivity fetches the entries, and
 * its callback fills the shared list and posts message 0 (nothing to show) or 1 (entries present)
 * to a Handler that calls back into this activity. The handler toggles the empty view and
 * refreshes the adapter. Tapping an entry asks Global.actDetail for a URL and opens
 * WebViewActivity4HD with the title, URL and Ad.
 */
package com.rentatec.thm.acts;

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
import com.lantalor.adapter.AdAdapter;
import com.lantalor.entities.Ad;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HDActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener{

	private XListView lv;
	/**
	 * Shared by the network callback that fills it and the adapter that displays it; the adapter
	 * receives this same instance, so the list is changed in place and never replaced.
	 */
	private ArrayList<Ad> list = new ArrayList<>();
	private AdAdapter adapter;
	private Handler handler;
	private int order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hd);
		order = getIntent().getIntExtra("order", 3);
		initViews();
		initTitlebar();
	}
	private void initTitlebar() {
		switch (order) {
		case 3:
			aq.find(R.id.titlebar_title).text("健康体检");
			break;
		case 4:
			aq.find(R.id.titlebar_title).text("温泉疗养");
			break;
		case 5:
			aq.find(R.id.titlebar_title).text("优惠团购");
			break;
		default:
			break;
		}

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void request(final int lmt){
		// A value of 0 is a fresh load, so the old entries are replaced when the reply arrives.
		Global.searchActivity(this,String.valueOf(order), new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					String data = response.getString("data");
					ArrayList<Ad> templist = JsonUtils.parse2AdList(data);
					if (lmt==0) {
						list.clear();
					}
					list.addAll(templist);
					// A list that is empty after the merge shows the empty view; any entries hide
					// it.
					if (list.size()==0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}finally{
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				// A network failure is treated the same as an empty result.
				handler.sendEmptyMessage(0);
			}
		});
	}
	@Override
	public void onRefresh() {
		request(0);
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;
		default:
			break;
		}
		// The adapter is created on the first message, so the list view has no adapter until the
		// first reply or error arrives.
		if (adapter==null) {
			adapter = new AdAdapter(this, list);
			lv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	private void initViews() {
		// The handler must exist before request(0) at the end of this method, because the network
		// callbacks post to it.
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Click positions run one ahead of list indexes, so position 1 maps to
				// list.get(0).
				Ad a = list.get(position-1);
				gotoDetail(a.getId(),a.getTitle(),a);
			}
			
		});
		request(0);
	}
	
	private void gotoDetail(String id,final String title,final Ad a){
		// The detail URL comes from the reply's "data" field. A JSON error is only printed and a
		// network error is ignored, so a failed lookup leaves the user on this list.
		Global.actDetail(this,id, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					String url = response.getString("data");
					Intent i = new Intent();
					i.putExtra("title", title);
					i.putExtra("url", url);
					i.putExtra("ad", a);
					goTo(WebViewActivity4HD.class,i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}
}
