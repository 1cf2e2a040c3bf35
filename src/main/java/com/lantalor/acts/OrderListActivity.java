/*
 * Shows the user's orders in a pull-to-refresh list and runs order actions from each row. request
 * fetches the list through Global, stores it in the shared list field and posts 0 or 1 to handler,
 * whose handleMessage toggles the empty label and rebuilds the adapter. Pay and phone-cancel
 * actions first load an OrderInfo through getOrderInfo, which posts 12 or 11 so handleMessage can
 * open the matching chooser. Paying goes through check, which hands off to an Alipay or WeChat pay
 * helper, and mHandler decodes Alipay results.
 */
package com.lantalor.acts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.DonghuaDialog;
import com.adonis.ui.ImageTextView;
import com.adonis.ui.NiceChooser;
import com.adonis.ui.NiceChooser2;
import com.adonis.ui.XListView;
import com.alipay.PayResult;
import com.alipay.PayUtils;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.OrderAdapter;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderInfo;
import com.rentatec.thm.R;
import com.wx.WXPayModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseFragmentActivity implements Handler.Callback,
		XListView.IXListViewListener, OrderAdapter.OrderListener {
	/**
	 * Orders currently shown. Each successful request replaces it wholesale, and item clicks, the
	 * pay chooser and onActivityResult read it by index, so those indices must match the list as
	 * last loaded.
	 */
	private ArrayList<Order> list;
	private XListView lv;
	private OrderAdapter adapter;
	private Handler handler;
	/**
	 * Order number that onOrderPay captures, together with currentposition. The pay chooser reads
	 * both only after OrderInfo arrives, so they must be set before getOrderInfo(12) is called.
	 */
	private String docno;
	/**
	 * Last OrderInfo loaded by getOrderInfo. getTels and filterList dereference it, so they run
	 * only from messages 11 and 12, which are posted after it is set.
	 */
	private OrderInfo orderInfo;
	private int currentposition;
	private boolean islock;
	/**
	 * msg.what that mHandler treats as an Alipay result, with the raw result string in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				final String resultInfo = payResult.getResult();
				final String resultStatus = payResult.getResultStatus();
				Log.d("framework", resultStatus);
				Log.d("framework", resultInfo);
				// Status "9000" offers a dialog whose yes opens the detail screen for docno.
				// "8000" only toasts that the result is being confirmed, and any other status
				// toasts a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					DonghuaDialog dialog = new DonghuaDialog(OrderListActivity.this, new MDialogListener() {

						@Override
						public void onYes() {
							goTo(OrderDetailActivity.class, new Intent().putExtra("docno", docno));
						}

						@Override
						public void onNO() {

						}
					});
					dialog.show();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
					} else {
						showToast("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list0);
		initTitlebar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so onCreate's request(true, -1) is followed by a
		// second fetch on first display, this one without the loading flag.
		request(false, currentposition);
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的订单");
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
		// Only pull-to-refresh is enabled. The whole list comes from one call, and onLoadMore is
		// empty.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of list indices, so position 1 is list.get(0). The
				// same shifted index is sent as "position" so onActivityResult can remove that
				// entry.
				Order order = list.get(position - 1);
				goToForResult(OrderDetailActivity.class,
						new Intent().putExtra("docno", order.getDocno()).putExtra("position", position - 1),1);
			}

		});
		request(true, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A returned isfav of false together with a row index
		// removes that row, while a missing isfav defaults to true and leaves the list alone.
		if(resultCode == RESULT_OK&&data!=null){
			boolean isFav = data.getBooleanExtra("isfav", true);
			if(!isFav){
				int position = data.getIntExtra("position", -1);
				if(position!=-1){
					// Removes the row locally instead of refetching, then shows the empty label if
					// that was the last order.
					list.remove(position);
					adapter.notifyDataSetChanged();
					if(list.size()==0){
						aq.find(R.id.tv_empty).visible();
					}else{
						aq.find(R.id.tv_empty).gone();
					}
				}
			}
		}
	}
	
	private void request(boolean isNeedLoading,final int scrollposition) {
		Global.getOrderList(this, isNeedLoading, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				// On a JSON error, list keeps its previous contents and message 0 still shows the
				// empty label.
				try {
					String str = response.getString("data");
					list = JsonUtils.parse2OrderList(str);
					// An empty result posts 0 and returns early, so the adapter is built over an
					// empty list with the empty label visible.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}finally{
					// Also runs after the early return and after a JSON error, so the refresh
					// header stops on every response.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void onRefresh() {
		request(false, -1);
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
		case 11:
			// Message 11 offers the phone numbers from orderInfo and dials the one picked.
			new NiceChooser(this, "电话取消",
					new NiceChooser.IChooser() {
						@Override
						public void onChoosed(int position, String obj) {
							SystemUtils.callNumber(OrderListActivity.this, obj);
						}

						@Override
						public List<String> setOptionList() {
							return getTels();
						}
					}).show();
			break;
		case 12:
			new NiceChooser2(this, new NiceChooser2.IChooser() {

				@Override
				public void onChoosed(int position, OrderInfo.PayWay obj) {
					Order order = list.get(currentposition);
					// The amount is money minus retamt plus disfeeamt. For example, 100, 20 and 5
					// give 85 before String.valueOf turns it into text. docno and currentposition
					// come from the onOrderPay call that started this flow.
					check(docno, String.valueOf(order.getMoney() - order.getRetamt() + order.getDisfeeamt()), order.getTitle(),obj.getPayment());
				}

				@Override
				public ArrayList<OrderInfo.PayWay> setOptionList() {
					return filterList();
				}
			}).show();
			break;
		default:
			break;
		}
		adapter = new OrderAdapter(this, list, this);
		lv.setAdapter(adapter);
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	/**
	 * Keeps only pay ways whose ifonlinepay is exactly "Y", in server order. If no entry matches,
	 * the chooser is empty.
	 */
	private ArrayList<OrderInfo.PayWay> filterList() {
		ArrayList<OrderInfo.PayWay> list = new ArrayList<OrderInfo.PayWay>();
		for (OrderInfo.PayWay payWay : orderInfo.getPaywayarray()) {
			if("Y".equals(payWay.getIfonlinepay())){
				list.add(payWay);
			}
		}
		return list;
	}
	
	/**
	 * Stores this order's docno and page 2 in shared Global state before the server check, so
	 * those values are already in place whichever pay branch runs.
	 */
	private void check(final String docno,final String money, final String title,final String payway) {
		Global.currentDocno = docno;
		Global.currentPage = 2;
		Global.paycheck(this, docno,money, payway, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				// "P1" passes mHandler, the handler that decodes SDK_PAY_FLAG results, to the
				// Alipay helper. "P2" expects WXPayModel JSON in data. Any other code does nothing
				// after the check.
				if("P1".equals(payway)){
					new PayUtils(mHandler).pay(title, docno,money,docno,OrderListActivity.this);
				}else if("P2".equals(payway)){
					try {
						String str = response.getString("data");
						WXPayModel model = JsonUtils.parse2Obj(str, WXPayModel.class);
						new com.wx.PayUtils(OrderListActivity.this).pay(model);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				islock = false;
			}
			
			@Override
			public void onError(Call call, Exception e) {
				islock = false;
			}
		});
	}

	@Override
	public void onOrderDel(String command, String orderno,final int position) {
		Global.executeOrderCommand(this, true, command, orderno, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					// Drops the row by the adapter's index without refetching, unlike cancel and
					// arrive, which reload the whole list.
					list.remove(position);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onOrderCancel(String command, String orderno,final int position) {
		Global.executeOrderCommand(this, true, command, orderno, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					// Reloads the full list so the order's new state comes from the server.
					request(false, position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onOrderPay(String command, String orderno,int position) {
		// Kept for the pay chooser, which reads both values after getOrderInfo(12) answers.
		docno = orderno;
		currentposition = position;
		getOrderInfo(12);
	}

	@Override
	public void onOrderTelCancel(String command, String orderno,int position) {
		getOrderInfo(11);
	}

	@Override
	public void onOrderArrive(String command, String orderno,final int position) {
		Global.executeOrderCommand(this, true, command, orderno, new MStringCallback() {
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					showToast(response.getString("msg"));
					request(false, position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the shared OrderInfo, stores it, then posts what (11 for the phone chooser, 12 for
	 * the pay chooser). The chooser is therefore built on the main thread with its data present.
	 * On a JSON error nothing is posted.
	 */
	private void getOrderInfo(final int what) {
		Global.getOrderInfo(this, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String json = response.getString("data");
					orderInfo = JsonUtils.parse2Obj(json, OrderInfo.class);
					handler.sendEmptyMessage(what);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns phone numbers in telarray order. They feed the message 11 chooser, whose callback
	 * dials the chosen string.
	 */
	private ArrayList<String> getTels() {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<OrderInfo.TelArray> tels = orderInfo.getTelarray();
		for (OrderInfo.TelArray tel : tels) {
			list.add(tel.getTelphone());
		}
		return list;
	}

}
