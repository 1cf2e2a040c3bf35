/*
 * Handles the payment results that the WeChat SDK delivers to this activity, and routes the user
 * by the result code and by Global.currentPage. onCreate and onNewIntent both pass the incoming
 * intent to the IWXAPI, which calls back onResp on this handler. On success a DonghuaDialog is
 * shown, and its confirm action either navigates or refreshes, depending on the page. On the two
 * failure codes there is no dialog: the activity opens order details or finishes.
 * Global.currentPage and Global.currentDocno are read at the moment the result arrives, so their
 * values then decide the route.
 */
package com.rentatec.thm.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.adonis.ui.DonghuaDialog;
import com.tellelin.framework.BaseActivity3;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.thm.Global;
import com.lantalor.acts.OrderDetailActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity3 implements
		IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain white TextView gives the activity a blank screen while the result is handled.
		TextView tv=new TextView(this);
		tv.setBackgroundColor(Color.WHITE);
		setContentView(tv);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// The SDK parses the launching intent and dispatches it to onReq or onResp on this
		// handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The newest intent replaces the launch one, so a later getIntent returns the latest
		// result rather than a stale one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are acted on; every other response type is ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The SDK reports 0 for success, -1 for error and -2 for user cancel; the -1 and -2
			// branches below behave identically.
			switch (resp.errCode) {
			case 0:
				// Pages 1, 2 and 3 each get a different confirm action; any other page value shows
				// nothing.
				switch (Global.currentPage) {
				case 1:
					// On page 1, confirming opens order details for Global.currentDocno and
					// broadcasts the shutdown action instead of calling finish; declining does
					// nothing.
					DonghuaDialog dialog = new DonghuaDialog(
							WXPayEntryActivity.this, new MDialogListener() {
								@Override
								public void onYes() {
									goTo(OrderDetailActivity.class,
											new Intent().putExtra("docno",
													Global.currentDocno));
									sendBroadcast(new Intent(
											"com.adonis.shutdownact.thm"));
								}

								@Override
								public void onNO() {
								}
							});
					dialog.show();
					break;
				case 2:
					DonghuaDialog dialog2 = new DonghuaDialog(
							WXPayEntryActivity.this, new MDialogListener() {
								@Override
								public void onYes() {
									goTo(OrderDetailActivity.class,
											new Intent().putExtra("docno",
													Global.currentDocno));
									WXPayEntryActivity.this.finish();
								}

								@Override
								public void onNO() {
								}
							});
					dialog2.show();
					break;
				case 3:
					DonghuaDialog dialog3 = new DonghuaDialog(
							WXPayEntryActivity.this, new MDialogListener() {
								@Override
								public void onYes() {
									// The static instance can be null when that screen does not
									// exist, so it is refreshed only if present.
									if (OrderDetailActivity.instance != null)
										OrderDetailActivity.instance.request();
									WXPayEntryActivity.this.finish();
								}

								@Override
								public void onNO() {
								}
							});
					dialog3.show();
					break;
				}
				break;
			case -1:
				// On failure, page 1 still opens order details and broadcasts shutdown, while
				// pages 2 and 3 simply close this activity.
				switch (Global.currentPage) {
				case 1:
					goTo(OrderDetailActivity.class,
							new Intent().putExtra("docno", Global.currentDocno));
					sendBroadcast(new Intent("com.adonis.shutdownact.thm"));
					break;
				case 2:
					WXPayEntryActivity.this.finish();
					break;
				case 3:
					WXPayEntryActivity.this.finish();
					break;
				}
				break;
			case -2:
				switch (Global.currentPage) {
				case 1:
					goTo(OrderDetailActivity.class,
							new Intent().putExtra("docno", Global.currentDocno));
					sendBroadcast(new Intent("com.adonis.shutdownact.thm"));
					break;
				case 2:
					WXPayEntryActivity.this.finish();
					break;
				case 3:
					WXPayEntryActivity.this.finish();
					break;
				}
				break;
			}
		}
	}
}
