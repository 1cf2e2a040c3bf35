/*
 * Runs a two-pane shop: the left list holds goods categories loaded once at start, and the right
 * list holds the goods of the selected category. A counter shows the unread cart additions stored
 * in shared preferences. Network callbacks only store their results in list0 or list1 and send a
 * status code to the Handler. handleMessage then builds adapters on the main thread. Code 1
 * selects the first category and requests its goods, 2 binds the goods with an add-to-cart
 * animation, and -1 shows the empty view. The isLock flag stops goods taps from opening details
 * until an add animation ends or 500 ms pass.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.AnimUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.GoodAdapter;
import com.lantalor.adapter.GoodTypeAdapter;
import com.lantalor.entities.Good;
import com.lantalor.entities.GoodType;
import com.lantalor.listeners.OnGoodAddListener;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements Handler.Callback {
	private TextView tvNum;
	private ImageView ivv;
	private Handler handler;
	private ListView lv0;
	private ListView lv1;
	private ArrayList<GoodType> list0 = new ArrayList<GoodType>();
	private ArrayList<Good> list1 = new ArrayList<Good>();
	private GoodTypeAdapter adapter0;
	private GoodAdapter adapter1;
	/**
	 * True while a cart-add animation is pending; the goods list's item click returns early while
	 * it is set.
	 */
	private boolean isLock;
	/**
	 * Posted 500 ms after each add, so the lock clears on time whether or not the animation's end
	 * callback has run.
	 */
	private Runnable unlockRunnable = new Runnable() {
		public void run() {
			isLock = false;
		}
	};

	private void initTitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("口袋超市");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setImageResource(R.drawable.shopsearch);
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(SearchActivity.class);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		initTitlebar();
		initViews();
	}

	private void initViews() {
		handler = new Handler(this);
		tvNum = (TextView) findViewById(R.id.tvn);
		ivv = (ImageView) findViewById(R.id.ivv);
		lv0 = (ListView) findViewById(R.id.lv0);
		// Single choice keeps one category checked. Each tap requests that category's goods by its
		// partclass with loading shown, then checks the row and refreshes the adapter so the
		// highlight follows.
		lv0.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodType type = list0.get(position);
				requestGoodList(true, type.getPartclass());
				lv0.setItemChecked(position, true); // 根据点击的位置，记录当前点击的位置
				adapter0.notifyDataSetChanged();
			}
		});
		lv1 = (ListView) findViewById(R.id.lv1);
		lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isLock) {
					return;
				}
			}
		});
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isLock) {
					return;
				}
			}
		});
		// Both the counter text and the cart icon open the cart for a signed-in user and
		// LoginActivity otherwise.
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

		// Starts loading the categories; goods are requested only after categories arrive and
		// message 1 is handled.
		requestGoodType();
	}

	private void requestGoodType() {

		// Network errors, unparseable data and an empty or null category list all send 0, which
		// handleMessage ignores. list0 is replaced by the parsed list, so the adapter made for
		// message 1 uses the new instance.
		Global.goodtypelist(this, true, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String data = response.getString("data");
					list0 = JsonUtils.parse2GoodTypeList(data);
					if (list0 != null && list0.size() != 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void requestGoodList(boolean isNeedloading, String parent) {
		Global.goodlist(this, isNeedloading, parent, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String data = response.getString("data");
					// The parsed goods replace list1 before signalling. A nonempty list sends 2,
					// an empty or null one sends -1, and any failure sends 0.
					list1 = JsonUtils.parse2GoodList(data);
					if (list1 != null && list1.size() != 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// For an empty category, shows the empty view and swaps in a goods adapter whose add
		// listener does nothing.
		case -1:
			aq.find(R.id.tv_empty).visible();
			adapter1 = new GoodAdapter(this, list1, new OnGoodAddListener() {
				@Override
				public void onGoodAdd(Good good, View from) {
				}
			});
			lv1.setAdapter(adapter1);
			break;

		case 1:
			adapter0 = new GoodTypeAdapter(this, list0, lv0);
			lv0.setAdapter(adapter0);
			// Checks the first category and loads its goods; list0 is known to be nonempty
			// whenever message 1 is sent.
			lv0.setItemChecked(0, true);
			requestGoodList(true, list0.get(0).getPartclass());
			aq.find(R.id.tv_empty).gone();
			break;

		case 2:
			aq.find(R.id.tv_empty).gone();
			adapter1 = new GoodAdapter(this, list1, new OnGoodAddListener() {
				@Override
				public void onGoodAdd(final Good good, View from) {
					if (Global.getUserInstance() == null) {
						goTo(LoginActivity.class);
					} else {
						// Restarts the 500 ms unlock timer and sets the lock, so a tap landing on
						// the row during the add does not also open the detail page.
						handler.removeCallbacks(unlockRunnable);
						isLock = true;
						handler.postDelayed(unlockRunnable, 500);
						// The tapped view's position in the window is the start point for a circle
						// image, which AnimUtils animates toward the cart icon ivv.
						final int[] start_location = new int[2];
						from.getLocationInWindow(start_location);
						final ImageView buyImg = new ImageView(ShopActivity.this);
						buyImg.setImageResource(R.drawable.circlebg);
						AnimUtils.setAnim(buyImg, aq.find(R.id.ivv).getView(), start_location, new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// When the animation ends, a step posted through the handler hides
								// the circle, adds one unit of the good's parent id to the cart
								// and clears the lock.
								handler.post(new Runnable() {
									@Override
									public void run() {
										buyImg.setVisibility(View.GONE);
										doCart(good.getParent());
										isLock = false;
									}
								});
							}
						});
					}
				}
			});
			lv1.setAdapter(adapter1);
			// Item taps open GoodDetailActivity with the good's parent id unless a cart add holds
			// the lock; this replaces the listeners set in initViews.
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (isLock) {
						return;
					}
					Good good = list1.get(position);
					goTo(GoodDetailActivity.class, new Intent().putExtra("id", good.getParent()));
				}
			});
			break;

		default:
			break;
		}
		return false;
	}

	private void add2Cart() {

	}

	private void doCart(final String id) {
		// Adds quantity "1" with no loading dialog. On success the stored unread count rises by
		// one and the badge is redrawn; errors leave both unchanged.
		Global.cartAdd(this, false, id, "1", new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				int count = SharedPreferencesUtils.readCartUnread(ShopActivity.this);
				SharedPreferencesUtils.keepCartUnread(ShopActivity.this, count + 1);
				refreshCart();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Reloads the badge on every return, so it matches the stored count after coming back from
		// other screens.
		refreshCart();
	}

	private void refreshCart() {
		// A count of zero or below shows "0"; a count of 3 shows "3".
		int num = SharedPreferencesUtils.readCartUnread(this);
		if (num > 0) {
			tvNum.setText("" + num);
		} else {
			tvNum.setText("0");
		}
	}
}
