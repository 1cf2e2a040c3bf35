/*
 * Drives OrderActivity under Robolectric with a test server and a logged-in user. The screen is
 * opened either as buy-now, with a goods list and isbuynow, or as the cart opens it for a result.
 * open waits for the order info and settles, and buyNow also waits for the address. choose taps
 * the delivery row and an option in slv_2, then the pay row and an option in slv_1, by position.
 * The tests cover the fee threshold carried into the placed order, choices kept across a return to
 * the cart, the cart badge, and a second submit after the order exists.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.DonghuaDialog;
import com.lantalor.entities.Good;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The confirm screen: the delivery fee rule, the kept choices, the cart badge and the submit lock. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	@Before
	public void setUp() {
		Host.startServer();
		Host.login();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void deliveryFeeAroundFullamt() {
		// 1 × 25.00 + 4 × 18.50 = 99.00, exactly the threshold.
		OrderActivity full = buyNow(new Good("", "P102", "布洛芬缓释胶囊", 1, 25f), new Good("", "P101", "感冒清热颗粒", 4, 18.5f));
		choose(full, 0, 2);
		// At 99.00, delivery option 0 costs 0.00.
		assertEquals("订单确认后，满99.00元免配送费 配送费用：￥0.00 应付金额：￥99.00", totals(full));
		OrderActivity below = buyNow(new Good("", "P101", "感冒清热颗粒", 5, 18.5f));
		choose(below, 1, 2);
		// 5 × 18.50 = 92.50; delivery option 1 adds no fee.
		assertEquals("订单确认后，满99.00元免配送费 配送费用：￥0.00 应付金额：￥92.50", totals(below));
		choose(below, 0, 2);
		// Below 99.00, option 0 adds 10.00: 92.50 + 10.00 = 102.50.
		assertEquals("订单确认后，满99.00元免配送费 配送费用：￥10.00 应付金额：￥102.50", totals(below));
		below.findViewById(R.id.btn_ok).performClick();
		Host.await("the placed dialog", () -> ShadowDialog.getLatestDialog() instanceof DonghuaDialog);
		// The dialog's own ok button leads to the order's detail.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		OrderDetailActivity detail = Host.follow(OrderDetailActivity.class);
		Host.await("the order", () -> text(detail, R.id.tv_b4).length() > 0);
		// The detail shows the same fee and total as the confirm screen.
		assertEquals("配送费用：￥10.00 应付金额：￥102.50", text(detail, R.id.tv_b2) + " " + text(detail, R.id.tv_b4));
	}

	@Test
	public void restoredOnlinePayStartsPaymentAndBadgeDropsOnce() {
		// Three units: two P101 in one row and one P102.
		CartActivityTest.add("P101", "P101", "P102");
		CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView lv = (ListView) cart.findViewById(R.id.lv);
		Host.await("the cart", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Only the P101 row goes to the order.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb).performClick();
		cart.findViewById(R.id.btn).performClick();
		Intent request = shadowOf(cart).getNextStartedActivityForResult().intent;
		OrderActivity first = open(request);
		choose(first, 0, 0);
		first.findViewById(R.id.tv_modify).performClick();
		// Delivers the confirm screen's result to the cart, together with the request it answers.
		shadowOf(cart).receiveResult(request, 911, shadowOf(first).getResultIntent());
		cart.findViewById(R.id.btn).performClick();
		OrderActivity again = open(shadowOf(cart).getNextStartedActivityForResult().intent);
		// The pay choice made on the first screen is kept.
		assertEquals("支付宝", text(again, R.id.tv_pay));
		again.findViewById(R.id.btn_ok).performClick();
		// Submitting starts the payment, which answers with a failure toast here.
		Host.await("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Three units less the two ordered leave 1, so the badge dropped once, by the ordered row.
		assertEquals(1, SharedPreferencesUtils.readCartUnread(again));
	}

	@Test
	public void submitChecksAndKeepsTheLockOnceTheOrderExists() {
		// Buy-now does not go through the cart, so this count should stay at 5.
		SharedPreferencesUtils.keepCartUnread(RuntimeEnvironment.getApplication(), 5);
		OrderActivity order = buyNow(new Good("", "P103", "医用创可贴", 1, 6.8f));
		order.findViewById(R.id.btn_ok).performClick();
		// Submitting without a delivery choice is refused.
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		choose(order, 0, 1);
		order.findViewById(R.id.btn_ok).performClick();
		// Pay option 1 answers with a not-installed toast, yet the order list below shows the
		// order was created.
		Host.await("the WeChat answer", () -> ShadowToast.getTextOfLatestToast().startsWith("您尚未安装微信"));
		// A second submit must not place another order.
		order.findViewById(R.id.btn_ok).performClick();
		Host.settle();
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView lv = (ListView) orders.findViewById(R.id.lv);
		Host.await("the orders", () -> lv.getAdapter() != null);
		// One order, plus one more adapter row besides it.
		assertEquals(1, lv.getAdapter().getCount() - 1);
		assertEquals(5, SharedPreferencesUtils.readCartUnread(order));

		final boolean[] deleted = { false };
		// Removes address A0001, so the reopened form has no address to fill in.
		Global.addressDel(order, "A0001", new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				deleted[0] = true;
			}
		});
		Host.await("the address removal", () -> deleted[0]);
		// The same goods, opened without isbuynow.
		OrderActivity noAddress = open(new Intent().putExtra("list", order.getIntent().getSerializableExtra("list")));
		choose(noAddress, 0, 2);
		noAddress.findViewById(R.id.btn_ok).performClick();
		// With no address, the submit is refused.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the screen as GoodDetailActivity's 立即购买 does, with these goods. */
	private static OrderActivity buyNow(Good... goods) {
		ArrayList<Good> list = new ArrayList<Good>();
		for (Good g : goods) {
			list.add(g);
		}
		OrderActivity order = open(new Intent().putExtra("list", list).putExtra("isbuynow", true));
		// Buy-now fills the address from the server; the wait is for its name to show.
		Host.await("the address", () -> text(order, R.id.tv_name).length() > 0);
		return order;
	}

	private static OrderActivity open(Intent intent) {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		// tv_b1 holds the fee threshold line, which is set once the order info arrives.
		Host.await("the order info", () -> text(order, R.id.tv_b1).length() > 0);
		Host.settle();
		return order;
	}

	private static void choose(OrderActivity order, int deliver, int pay) {
		order.findViewById(R.id.rl_deliver).performClick();
		((ListView) order.findViewById(R.id.slv_2)).performItemClick(null, deliver, deliver);
		order.findViewById(R.id.rl_pay).performClick();
		((ListView) order.findViewById(R.id.slv_1)).performItemClick(null, pay, pay);
	}

	private static String totals(OrderActivity order) {
		return text(order, R.id.tv_b1) + " " + text(order, R.id.tv_b2) + " " + text(order, R.id.tv_b4);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
