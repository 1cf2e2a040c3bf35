/*
 * Builds five orders, one for each status, from JSON text through JsonUtils.parse2OrderList, and
 * renders each OrderAdapter row directly, with no activity. For each row it records the status
 * text, a red marker if the text colour is Color.RED, and the label of each button in the button
 * container. It then clicks each button, and the listener records which callback ran, with its
 * docno and position. Comparing the two strings at the end checks both the order of the buttons
 * and the action bound to each one.
 */
package com.lantalor.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalor.entities.Order;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.tellelin.framework.utils.JsonUtils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each status row shows the backend's buttons, and each button takes its own action; only 已支付 is red. */
@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {
	/**
	 * Gets one entry per listener call, in click order.
	 */
	private final StringBuilder calls = new StringBuilder();

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void buttonsPerStatus() {
		Host.startServer();
		ArrayList<Order> orders = JsonUtils.parse2OrderList("[" + order("D1", "待付款", "paycheck", "去支付", "docnocancel", "取消订单")
				+ "," + order("D2", "待收货", "docnoarrive", "确认收货", "docnocancel", "取消订单")
				+ "," + order("D3", "已支付", "shopinfo", "电话取消") + "," + order("D4", "已完成", "docnodelete", "删除订单")
				+ "," + order("D5", "已取消", "docnodelete", "删除订单", "refund", "退款") + "]");
		OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication(), orders, new OrderAdapter.OrderListener() {
			public void onOrderPay(String command, String docno, int position) {
				// The docno and position are joined with no separator, so D1 at position 0 gives
				// pay D10.
				calls.append("pay " + docno + position + ",");
			}

			public void onOrderDel(String command, String docno, int position) {
				calls.append("delete " + docno + position + ",");
			}

			public void onOrderTelCancel(String command, String docno, int position) {
				calls.append("phone " + docno + position + ",");
			}

			public void onOrderArrive(String command, String docno, int position) {
				calls.append("arrive " + docno + position + ",");
			}

			public void onOrderCancel(String command, String docno, int position) {
				calls.append("cancel " + docno + position + ",");
			}
		});
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new ListView serves as the parent of each row, and convertView is null.
			View row = adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
			TextView status = (TextView) row.findViewById(R.id.tv_status);
			shown += status.getText() + (status.getCurrentTextColor() == Color.RED ? " red" : "") + ":";
			ViewGroup buttons = (ViewGroup) row.findViewById(R.id.ll_btncontainter);
			for (int b = 0; b < buttons.getChildCount(); b++) {
				shown += ((Button) buttons.getChildAt(b)).getText() + ",";
				buttons.getChildAt(b).performClick();
			}
		}
		assertEquals("待付款:去支付,取消订单,待收货:确认收货,取消订单,已支付 red:电话取消,已完成:删除订单,已取消:删除订单,退款,", shown);
		// Each label maps to one callback: 去支付 to pay, 取消订单 to cancel, 确认收货 to arrive, 电话取消 to
		// phone and 删除订单 to delete. The 退款 button on D5 adds no entry to the expected string.
		assertEquals("pay D10,cancel D10,arrive D21,cancel D21,phone D32,delete D43,delete D54,", calls.toString());
	}

	/**
	 * Builds one order's JSON. cando takes pairs of action code and button label, so an odd count
	 * makes cando[i + 1] run past the end. For example, order("D3", "已支付", "shopinfo", "电话取消")
	 * gives a candoarray with one object whose cando is shopinfo and whose candoname is 电话取消.
	 * Every order gets the same money and a one-item goodarray.
	 */
	private static String order(String docno, String status, String... cando) {
		String buttons = "";
		for (int i = 0; i < cando.length; i += 2) {
			buttons += (i > 0 ? "," : "") + "{\"cando\":\"" + cando[i] + "\",\"candoname\":\"" + cando[i + 1] + "\"}";
		}
		return "{\"docno\":\"" + docno + "\",\"status\":\"" + status + "\",\"money\":18.5,\"goodarray\":[{\"parent\":\"P101\",\"num\":1}],"
				+ "\"candoarray\":[" + buttons + "]}";
	}
}
