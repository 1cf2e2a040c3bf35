/*
 * Lists goods matching a keyword and lets the user add them to the cart. request() calls
 * Global.searchgoodlist, stores the parsed list, and posts 0 (empty or failed) or 1 (results) to
 * handler. handleMessage then toggles the empty view and rebuilds the adapter over list. Adding a
 * good flies an image toward the cart icon, then calls cartAdd. A locally kept unread count is
 * incremented and refreshCart shows it in tvNum. Pull-to-refresh repeats the request without a
 * loading indicator.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XListView;
import com.tellelin.framework.BaseActivity2;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.AnimUtils;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.GoodAdapter;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnGoodAddListener;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品列表页面
 * 
 * */
public class SearchActivity2 extends BaseActivity2 implements Handler.Callback,
		XListView.IXListViewListener {

	private XListView lv;
	private GoodAdapter adapter;
	private Handler handler;
	private Intent i;
	private ArrayList<Good> list;
	private TextView tvNum;
	private TextView auto;
	/**
	 * True from an add tap until the animation ends or 500 ms pass, whichever comes first. While
	 * true, row clicks do not open the detail screen.
	 */
	private boolean isLock;

	private String keyword = "";
	private ImageView ivv;

	/**
	 * Posted 500 ms after each add tap. The earlier post is removed first, so repeated taps
	 * restart the window.
	 */
	private Runnable unlockRunnable = new Runnable() {
		@Override
		public void run() {
			isLock = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		handler = new Handler(this);
		i = getIntent();
		// The keyword is null if the extra is absent, and it is passed as-is to setText and
		// request.
		keyword = i.getStringExtra("keyword");
		// 标题栏
		initTitlebar();
		init();
	}

	private void init() {
		tvNum = (TextView) findViewById(R.id.tvn);
		ivv = (ImageView) findViewById(R.id.ivv);
		lv = (XListView) findViewById(R.id.lv);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);

		auto = (TextView) findViewById(R.id.auto);
		auto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this screen's intent, so SearchActivity reuses it and overwrites its
				// keyword.
				goTo(SearchActivity.class, i);
			}
		});
		auto.setText(keyword);
		tvNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {

					goTo(LoginActivity.class);

				} else {
					goTo(CartActivity.class);
				}
			}
		});

		ivv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {

					goTo(LoginActivity.class);

				} else {
					goTo(CartActivity.class);
				}
			}
		});

		// The first load shows the loading indicator; onRefresh passes false instead.
		request(true, keyword);
	}

	private void request(boolean isNeedloading, String keyword) {
		Global.searchgoodlist(this, isNeedloading, keyword,
				new MStringCallback() {

					@Override
					public void onError(Call call, Exception result) {
						// Stops the refresh header before the failure message, so the pull state
						// does not stay stuck.
						lv.stopRefresh();
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onResponse(JSONObject response) {
						String str;
						try {
							str = response.getString("data");
							// list is replaced on each successful response, and handleMessage
							// reads it afterward.
							list = JsonUtils.parse2GoodList(str);
							if (list == null || list.size() == 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						} finally {
							// Runs for results, empty data and parse errors alike.
							lv.stopRefresh();
							lv.stopLoadMore();
						}
					}
				});
	}

	/**
	 * 返回按钮
	 */
	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onRefresh() {
		request(false, keyword);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 请求完成后的 回调采用handler处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// A message of 0 shows tv_empty and 1 hides it. Either way the adapter and listeners below
		// are rebuilt.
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

		// Rebuilt on every message, failures included, using whatever list currently holds, which
		// may be null or the previous results.
		adapter = new GoodAdapter(this, list, new OnGoodAddListener() {

			@Override
			public void onGoodAdd(final Good good, View from) {
				if (Global.getUserInstance() == null) {

					goTo(LoginActivity.class);

				} else {
					handler.removeCallbacks(unlockRunnable);
					isLock = true;
					handler.postDelayed(unlockRunnable, 500);
					int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
					// The tapped button's window coordinates are the start point of the flight
					// toward ivv.
					from.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
					final ImageView buyImg = new ImageView(SearchActivity2.this);// buyImg是动画的图片
					buyImg.setImageResource(R.drawable.circlebg);// 设置buyImg的图片

					AnimUtils.setAnim(buyImg,
							aq.find(R.id.ivv).getView(), start_location,
							new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Posting to handler runs the hide and the cart call on its
									// looper after the animation callback returns.
									handler.post(new Runnable() {

										@Override
										public void run() {
											buyImg.setVisibility(View.GONE);
											// 购物车操作
											doCart(good.getParent());
											isLock = false;
										}
									});
								}
							});
				}
			}
		});

		// 列表项目
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isLock)
					goTo(GoodDetailActivity.class, new Intent().putExtra("id",
							list.get(position - 1).getParent()));
			}
		});
		lv.setAdapter(adapter);
		// The refresh time label is updated after each load.
		lv.setRefreshTime(DateUtils.getTimeLabel(SearchActivity2.this));
		return false;
	}

	/**
	 * 购物车操作
	 * 
	 * @param id
	 *            传入商品id
	 */
	private void doCart(String id) {
		Global.cartAdd(this, false, id, "1", new MStringCallback() {
			@Override
			public void onError(Call call, Exception result) {
			}

			/**
			 * 回调
			 */
			@Override
			public void onResponse(JSONObject response) {
				// The count is kept locally and rises by 1 per successful add, for example from 3
				// to 4. Failed adds leave it unchanged.
				int count = SharedPreferencesUtils.readCartUnread(SearchActivity2.this);
				SharedPreferencesUtils.keepCartUnread(SearchActivity2.this, count + 1);
				refreshCart();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the count on resume, so changes made on other screens show on return.
		refreshCart();
	}

	private void refreshCart() {
		int num = SharedPreferencesUtils.readCartUnread(this);
		// Counts of zero or less display as "0".
		if (num > 0) {
			tvNum.setText("" + num);
		} else {
			tvNum.setText("0");
		}
	}
}
