/*
 * Shows the user's shopping cart, lets them tick items and change quantities, and passes the
 * ticked items on to OrderActivity. Each onResume calls request(), which fetches the cart through
 * Global.cartlist and posts message 0 (empty) or 1 to handler. handleMessage then runs on the main
 * thread: it rebuilds the adapter, restores saved tick states and recomputes the totals. Adapter
 * callbacks (onItemChanged, onItemDel, onItemCheckChanged) keep the select-all box and the totals
 * in sync. onPause saves each item's tick state to shared preferences by list position, so the
 * ticks survive until the next load.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.CartAdapter;
import com.lantalor.entities.Good;
import com.lantalor.listeners.OnItemChangedListener;
import com.rentatec.thm.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity implements Handler.Callback, OnItemChangedListener {

	/**
	 * Replaced on every response by a new parsed list; may be null before the first load or if
	 * parsing gives null, which is why most readers check for null.
	 */
	private ArrayList<Good> list;
	private TextView totalText, countText, checkAllText;
	private String selectId;
	private float price;
	private float totalPrice;
	private CartAdapter adapter;
	private CheckBox checkAllBox;
	private Handler handler;
	private DecimalFormat priceFormat;
	private Button btn;
	private Intent intent;
	private ListView lv;

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("购物车");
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		// Kept as a field so the same intent is reused as the carrier of the "list" extra when
		// ordering; onActivityResult may later replace it.
		intent = getIntent();
		priceFormat = new DecimalFormat("0.00");
		handler = new Handler(this);
		selectId = intent.getStringExtra("id");
		initTitlebar();
		init();
	}

	private void init() {
		totalText = (TextView) findViewById(R.id.tvl);
		checkAllBox = (CheckBox) findViewById(R.id.cb);
		checkAllText = (TextView) findViewById(R.id.tv_cb);
		btn = (Button) findViewById(R.id.btn);

		lv = (ListView) findViewById(R.id.lv);
		// The footer holds countText; it sits at adapter position list.size(), which the item
		// click listener skips.
		View v = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer3, null);
		countText = (TextView) v.findViewById(R.id.tv_name);
		lv.addFooterView(v);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isSthSelected()) {
					// Only ticked items are sent. filterList clones the list itself, not the Good
					// objects, so both lists share the same item instances.
					intent.putExtra("list", filterList(list));
					goToForResult(OrderActivity.class, intent, 1);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		// Only result code 911 with data keeps the returned intent for later orders. Any other
		// result reloads the cart here; onResume then requests it again as well.
		if (resultCode == 911 && data != null) {
			intent = data;
		}
		else
			request();
	};

	/** 过滤掉未打勾的购物项 */
	private ArrayList<Good> filterList(ArrayList<Good> list) {

		// The clone is trimmed with an iterator so that removing items while looping is allowed;
		// the caller's list is left unchanged.
		ArrayList<Good> checkedList = (ArrayList<Good>) list.clone();
		Good g;
		for (Iterator<Good> iter = checkedList.iterator(); iter.hasNext();) {
			g = iter.next();
			if (!g.isCheck())
				iter.remove();
		}
		return checkedList;
	}

	private void request() {

		Global.cartlist(CartActivity.this, true, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					list = JsonUtils.parse2GoodList(response.getString("data"));
					// A null or empty result posts 0, which shows the empty hint; both cases still
					// reach the adapter and totals setup in handleMessage.
					if(list==null||list.size()==0){
						handler.sendEmptyMessage(0);
					}
					else
						handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, Exception e) {

			}
		});

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			lv.setVisibility(View.VISIBLE);
			break;
		}

		// A fresh adapter is built for every response because list is a new object each time.
		adapter = new CartAdapter(this, list, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Excludes the footer row, whose position equals list.size().
				if (list != null && position != list.size()) {
					Good good = list.get(position);
					goTo(GoodDetailActivity.class, new Intent().putExtra("id", good.getParent()));
				}
			}
		});
		checkAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAllBox.setChecked(checkAllBox.isChecked());
				adapter.checkAll(checkAllBox.isChecked());
				computeTotalPrice();
			}
		});

		checkAllText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards a tap on the label to the box, so both go through the same select-all
				// handler.
				checkAllBox.performClick();
			}
		});

		// Saved ticks are applied before computeTotalPrice so that the restored selection is what
		// gets counted.
		readListCheckedStatus();
		computeTotalPrice();
		checkItemCheckedStatus(checkAllBox.isChecked());
		return false;
	}

	@Override
	public void onItemChanged(int position) {
		computeTotalPrice();
		// The new quantity is sent to the server keyed by the item's parent id; the response is
		// ignored.
		Good g = list.get(position);
		if (g != null)
			Global.cartUpdateCartNum(this, true, g.getParent(), String.valueOf(g.getNum()), new MStringCallback() {

				@Override
				public void onResponse(JSONObject response) {

				}

				@Override
				public void onError(Call call, Exception e) {

				}
			});
	}

	@Override
	public void onItemDel() {
		computeTotalPrice();
	}

	/** 检查单条记录的打勾状态 */
	@Override
	public void onItemCheckChanged(int position, boolean isCheck) {
		checkItemCheckedStatus(checkAllBox.isChecked());
		computeTotalPrice();
	}

	/** 检查每一条记录打勾的状态，动态改变全选按钮的状态 */
	private void checkItemCheckedStatus(boolean isCbChecked) {
		Good g;
		if (isCbChecked) {// 找未打勾
			for (int i = 0; list != null && i < list.size(); i++) {
				g = list.get(i);
				if (!g.isCheck()) {
					checkAllBox.setChecked(false);
					return;
				}
			}
		} else {// 判断列表是否为空，为空则取消打勾；不为空判断是否全部都打勾
			if (list == null || list.size() == 0) {
				checkAllBox.setChecked(false);
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				g = list.get(i);
				if (!g.isCheck()) {
					return;
				}
			}
			checkAllBox.setChecked(true);

		}
	}

	/**
	 * Returns true as soon as one ticked item is found. An empty list and a list with nothing
	 * ticked both show the same toast and return false.
	 */
	private boolean isSthSelected() {
		if (list == null || list.size() == 0) {
			showToast("请选择至少一件商品");
			return false;
		}
		Good g;
		for (int i = 0; i < list.size(); i++) {
			g = list.get(i);
			if (g.isCheck()) {
				return true;
			}
		}
		showToast("请选择至少一件商品");
		return false;
	}

	private void selectItemById(String id) {
		if (id == null)
			return;
		Good g;
		for (int i = 0; i < list.size(); i++) {
			g = list.get(i);
			if (g.getParent().equals(id)) {
				adapter.clickItem(Integer.valueOf(id));
				return;
			}
		}
	}

	/**
	 * Example: item A priced 2.5 with quantity 2 ticked and item B priced 3 with quantity 1
	 * unticked give "￥5.00", "共2件商品", and an unread count of 3. The unread count covers every
	 * item, ticked or not.
	 */
	private void computeTotalPrice() {
		// This only shows the empty state; the loop below still runs and writes zeros.
		if (list == null || list.size() == 0) {
			aq.find(R.id.tv_empty).visible();
			lv.setVisibility(View.GONE);
		}
		totalPrice = 0;
		int checkedCount = 0, allCount = 0;
		Good g;
		for (int i = 0; list != null && i < list.size(); i++) {
			g = list.get(i);
			allCount += g.getNum();
			if (g.isCheck()) {
				totalPrice += g.getPrice() * g.getNum();
				checkedCount += g.getNum();
			}
		}
		totalText.setText("合计：￥" + priceFormat.format(totalPrice));
		countText.setText("共" + checkedCount + "件商品");
		SharedPreferencesUtils.keepCartUnread(this, allCount);
	}

	@Override
	protected void onResume() {
		super.onResume();
		request();
	}

	@Override
	protected void onPause() {
		super.onPause();
		keepListCheckedStatus();
	}

	private void keepListCheckedStatus() {
		if (list == null || list.size() == 0) {
			SharedPreferencesUtils.keepListCheckedStatus(this, "");
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Good g : list) {
			sb.append(g.isCheck()).append(",");
		}
		// Example: three items give "true,false,true," and the trailing comma is cut off. An empty
		// list stores "" instead, which the reader skips.
		SharedPreferencesUtils.keepListCheckedStatus(this, sb.toString().substring(0, sb.length() - 1));
	}

	/**
	 * Entries are matched by index, not by item id. Example: a stored "true,false" with three
	 * items sets items 0 and 1, then the out-of-range index at i=2 is caught, leaving item 2 as
	 * parsed.
	 */
	private void readListCheckedStatus() {
		try {
			if (list == null || list.size() == 0)
				return;
			String status = SharedPreferencesUtils.readListCheckedStatus(this);
			if ("".equals(status))
				return;
			String[] listStatus = status.split(",");
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsCheck(Boolean.parseBoolean(listStatus[i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
