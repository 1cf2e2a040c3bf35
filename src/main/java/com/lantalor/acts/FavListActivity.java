/*
 * Lists the user's saved goods and opens a good's detail screen when its row is tapped. request
 * loads the list through Global.favList and posts message 0 or 1 to the Handler. handleMessage
 * toggles the empty text and builds a fresh FavAdapter over the current list. When the detail
 * screen returns RESULT_OK with "isfav" false, onActivityResult removes that entry by the position
 * it was sent with, so the list updates without a reload.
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
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.FavAdapter;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnGoodAddListener;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FavListActivity extends BaseFragmentActivity implements Handler.Callback,
		XListView.IXListViewListener {
	private Handler handler;
	private XListView lv;
	private FavAdapter adapter;
	/**
	 * Replaced by a new object on each successful load instead of being filled in place.
	 */
	private ArrayList<Good> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitlebar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitlebar() {
		aq.<AQuery> find(R.id.titlebar_title).text("我的收藏");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	protected void initViews() {
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows sit one place past list indexes, so the row at position 3 is list entry 2;
				// that index goes out as "position" so the detail screen can return it.
				Good good = list.get(position - 1);
				goToForResult(
						GoodDetailActivity.class,
						new Intent().putExtra("id", good.getParent()).putExtra(
								"position", position - 1), 1);
			}
		});
		request(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// Defaults to true, so a result without "isfav" never removes anything.
			boolean isFav = data.getBooleanExtra("isfav", true);
			if (!isFav) {
				int position = data.getIntExtra("position", -1);
				// A missing "position" reads as -1 and is skipped; otherwise the entry is removed
				// locally and the empty text follows the new size.
				if (position != -1) {
					list.remove(position);
					adapter.notifyDataSetChanged();
					if (list.size() == 0) {
						aq.find(R.id.tv_empty).visible();
					} else {
						aq.find(R.id.tv_empty).gone();
					}
				}
			}
		}
	}

	private void request(boolean isNeedLoading) {
		Global.favList(this, isNeedLoading, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject r) {
				try {
					// Assigns a new list object, which is why handleMessage builds a new adapter
					// each time instead of notifying the old one.
					list = JsonUtils.parse2GoodList(r.getString("data"));
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// Runs on every path, including the early return for an empty result.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		request(false);
	}

	@Override
	public void onLoadMore() {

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
		// A new adapter is needed because list may now be a different object from the one the old
		// adapter held.
		adapter = new FavAdapter(this, list,new OnGoodAddListener() {
			
			@Override
			public void onGoodAdd(Good good, View from) {
				// Checks the list size again each time the adapter calls onGoodAdd, so the empty
				// text follows changes made inside the adapter.
				if (list.size() == 0) {
					aq.find(R.id.tv_empty).visible();
				} else {
					aq.find(R.id.tv_empty).gone();
				}
			}
		});
		lv.setAdapter(adapter);
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

}
