/*
 * Drives the shop screens end to end in Robolectric against the backend that Host starts, with a
 * member logged in. Views are clicked, and asynchronous replies are waited for through Host.await.
 * Each test starts from the MainActivity built in setUp, reaches ShopActivity through openShop,
 * and moves from screen to screen with Host.follow, so the helpers are called in the order the
 * screens open. The totals asserted across tests rest on the same prices: the first category's
 * goods row 0 costs ￥18.50, its row 1 ￥25.00, and delivery ￥10.00. The text helpers at the end
 * read labels, label-value pairs and order button rows.
 */
package com.rentatec.thm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.DonghuaDialog;
import com.adonis.ui.NiceChooser2;
import com.adonis.ui.OrderAlerDialog;
import com.adonis.ui.XListView;
import com.lantalor.acts.CartActivity;
import com.lantalor.acts.FavListActivity;
import com.lantalor.acts.GoodDetailActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.OrderActivity;
import com.lantalor.acts.OrderDetailActivity;
import com.lantalor.acts.OrderListActivity;
import com.lantalor.acts.SearchActivity;
import com.lantalor.acts.SearchActivity2;
import com.lantalor.acts.ShopActivity;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The shop jobs, from the home tab's 健康商城 and the account tab, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	/**
	 * Stays open for the whole test; its account-tab entries (f4_ll1, f4_ll4) are clicked on it
	 * even after other screens have been followed.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// The server is started before Host.login and before MainActivity is built.
		Host.startServer();
		Host.login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Global.DEBUG is static, so without this reset the value set in orders() would carry into
		// later tests.
		Global.DEBUG = false;
		Host.stopServer();
	}

	@Test
	public void browseAndSearch() {
		ShopActivity shop = openShop();
		ListView types = (ListView) shop.findViewById(R.id.lv0);
		final ListView goods = (ListView) shop.findViewById(R.id.lv1);
		// Before any click, the four categories show and the default first category lists 感冒清热颗粒
		// first.
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("感冒清热颗粒", text(goods.getChildAt(0), R.id.tv_name));
		// Clicking category row 1 reloads the goods asynchronously, so the next line waits for the
		// first row to change.
		types.performItemClick(types.getChildAt(1), 1, 1);
		Host.await("the 医疗器械 goods", () -> "电子血压计".equals(text(goods.getChildAt(0), R.id.tv_name)));
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		GoodDetailActivity detail = openDetail();
		assertEquals("红外体温计 ￥89.00 收藏", text(detail, R.id.tv1) + " " + text(detail, R.id.tv2) + " " + text(detail, R.id.cb1));
		// A bare ACTION_UP touch event goes to the favourite checkbox, and the await waits for its
		// label to turn into 已收藏.
		detail.findViewById(R.id.cb1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.await("the favourite", () -> "已收藏".equals(text(detail, R.id.cb1)));

		shop.findViewById(R.id.itv_2).performClick();
		SearchActivity search = Host.follow(SearchActivity.class);
		search.findViewById(R.id.btn_search).performClick();
		// An empty keyword is refused with a toast and no screen is started, so the same
		// SearchActivity is used again.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.auto)).setText("发热");
		search.findViewById(R.id.btn_search).performClick();
		SearchActivity2 found = Host.follow(SearchActivity2.class);
		final XListView lv = (XListView) found.findViewById(R.id.lv);
		Host.await("the results", () -> lv.getAdapter() != null);
		// The XListView adapter counts one extra non-result row at position 0. Two results
		// therefore give a count of 3, and the first result is read at position 1.
		assertEquals(2, lv.getAdapter().getCount() - 1);
		assertEquals("感冒清热颗粒", text(row(lv, 1), R.id.tv_name));
		// Position 2 is the second result, 红外体温计; performItemClick gets a null view, and only the
		// position selects the row.
		lv.performItemClick(null, 2, 2);
		assertEquals("红外体温计", text(openDetail(), R.id.tv1));

		// Back on the main screen, f4_ll4 opens the favourites, which should now hold the product
		// favourited above.
		main.findViewById(R.id.f4_ll4).performClick();
		FavListActivity favs = Host.follow(FavListActivity.class);
		final XListView fl = (XListView) favs.findViewById(R.id.lv);
		Host.await("the favourites", () -> fl.getAdapter() != null);
		assertEquals("红外体温计", text(row(fl, 1), R.id.tv_name));
		// In a favourites row, btn_buy brings up a confirm dialog whose btn_ok removes the
		// favourite. With the only favourite gone, the empty view shows.
		row(fl, 1).findViewById(R.id.btn_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Host.await("the removal", () -> favs.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cart() {
		ShopActivity shop = openShop();
		ListView goods = (ListView) shop.findViewById(R.id.lv1);
		// Each add from the shop list raises the cart badge tvn, so adding row 0 twice reads 1 and
		// then 2.
		addFromShop(shop, 0, "1");
		addFromShop(shop, 0, "2");
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		// btn2 on the detail screen adds goods row 1 (￥25.00) to the cart; only the toast shows
		// it.
		openDetail().findViewById(R.id.btn2).performClick();
		Host.await("the add", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		CartActivity cart = openCart(shop);
		ListView lv = (ListView) cart.findViewById(R.id.lv);
		// The two adds of the same product are merged into one row with quantity 2.
		assertEquals("感冒清热颗粒 2", text(lv.getChildAt(0), R.id.tv_name) + " " + text(lv.getChildAt(0), R.id.tvn));
		cart.findViewById(R.id.btn).performClick();
		// Checkout with nothing selected is refused with a toast.
		assertEquals("请选择至少一件商品", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.tv_cb).performClick();
		// Selecting all: 2 × 18.50 + 25.00 = 62.00.
		assertEquals("合计：￥62.00", text(cart, R.id.tvl));
		// tvp raises row 0 to quantity 3, so the total grows by 18.50 to 80.50.
		lv.getChildAt(0).findViewById(R.id.tvp).performClick();
		assertEquals("合计：￥80.50", text(cart, R.id.tvl));
		// Deleting row 1 (￥25.00) after confirming leaves 80.50 − 25.00 = 3 × 18.50 = 55.50.
		lv.getChildAt(1).findViewById(R.id.iv_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Host.await("the delete", () -> lv.getAdapter().getCount() == 2);
		assertEquals("合计：￥55.50 删除成功", text(cart, R.id.tvl) + " " + ShadowToast.getTextOfLatestToast());
		// A fresh CartActivity loads the cart again and still shows quantity 3, so the tvp change
		// was kept beyond the first cart screen.
		CartActivity again = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView lv2 = (ListView) again.findViewById(R.id.lv);
		Host.await("the cart again", () -> lv2.getChildCount() == 2);
		assertEquals("感冒清热颗粒 3", text(lv2.getChildAt(0), R.id.tv_name) + " " + text(lv2.getChildAt(0), R.id.tvn));
	}

	@Test
	public void checkoutAndPay() {
		ShopActivity shop = openShop();
		addFromShop(shop, 0, "1");
		// The badge reads 2 because the cart now holds goods row 0 and row 1 once each.
		addFromShop(shop, 1, "2");
		CartActivity cart = openCart(shop);
		cart.findViewById(R.id.tv_cb).performClick();
		cart.findViewById(R.id.btn).performClick();
		// The cart starts OrderActivity for a result, so here the activity is built from that
		// intent instead of being followed.
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
		// OrderActivity first shows an OrderAlerDialog notice about the delivery area, which is
		// closed with btn_ok before the form is used.
		Host.await("the order info", () -> ShadowDialog.getLatestDialog() instanceof OrderAlerDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("配送范围：大连市内四区。\n下单后两个工作日内送达。", text(notice.findViewById(R.id.tv_message)));
		notice.findViewById(R.id.btn_ok).performClick();
		assertFalse(notice.isShowing());
		Host.await("the address", () -> "张伟".equals(text(order, R.id.tv_name)));
		order.findViewById(R.id.btn_ok).performClick();
		// Ordering with no delivery way picked is refused with a toast.
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		choose(order, 0, 0);
		// Delivery row 0 and pay row 0 give 送货上门 and 支付宝; the amount due is 18.50 + 25.00 + 10.00
		// = 53.50.
		assertEquals("送货上门 支付宝 配送费用：￥10.00 应付金额：￥53.50", text(order, R.id.tv_deliver) + " "
				+ text(order, R.id.tv_pay) + " " + text(order, R.id.tv_b2) + " " + text(order, R.id.tv_b4));
		order.findViewById(R.id.btn_ok).performClick();
		// The payment ends in 支付失败, but the order stays placed: OrderActivity finishes, and the
		// order detail shows it as 待付款 for the same amount.
		Host.await("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(order.isFinishing());
		OrderDetailActivity unpaid = openOrderDetail();
		assertEquals("待付款 应付金额：￥53.50", value(unpaid, R.id.hdt0) + " " + text(unpaid, R.id.tv_b4));
		// After the order is placed, the saved cart-unread count reads 0.
		assertEquals(0, SharedPreferencesUtils.readCartUnread(order));

		ListView goods = (ListView) shop.findViewById(R.id.lv1);
		// Goods row 2 is bought at once with btn3, without the cart.
		goods.performItemClick(goods.getChildAt(2), 2, 2);
		openDetail().findViewById(R.id.btn3).performClick();
		OrderActivity buyNow = Host.follow(OrderActivity.class);
		Host.await("the order info", () -> text(buyNow, R.id.tv_name).length() > 0);
		// On this buy-now form, tv_modify is hidden.
		assertEquals(View.GONE, buyNow.findViewById(R.id.tv_modify).getVisibility());
		// Delivery row 1 and pay row 2 (货到付款): this order ends in a DonghuaDialog, not a payment,
		// and its detail reads 待收货.
		choose(buyNow, 1, 2);
		buyNow.findViewById(R.id.btn_ok).performClick();
		Host.await("the placed dialog", () -> ShadowDialog.getLatestDialog() instanceof DonghuaDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		OrderDetailActivity placed = openOrderDetail();
		assertEquals("待收货 货到付款", value(placed, R.id.hdt0) + " " + value(placed, R.id.hdt7));
	}

	@Test
	public void orders() {
		Global.DEBUG = true;
		// Two buy-now orders: goods row 0 paid by 支付宝 stays unpaid, and goods row 2 with 货到付款
		// waits for delivery.
		placeBuyNow(0);
		placeBuyNow(2);
		main.findViewById(R.id.f4_ll1).performClick();
		OrderListActivity orders = Host.follow(OrderListActivity.class);
		final XListView lv = (XListView) orders.findViewById(R.id.lv);
		// The order placed second sits at position 1 and the first at position 2; with the extra
		// row at 0, the count is 3.
		Host.await("the orders", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals("待收货 确认收货,取消订单,", text(row(lv, 1), R.id.tv_status) + " " + buttons(row(lv, 1)));
		assertEquals("待付款 1件商品 ￥18.50 去支付,取消订单,", text(row(lv, 2), R.id.tv_status) + " "
				+ text(row(lv, 2), R.id.tv_num) + " " + text(row(lv, 2), R.id.tv_price) + " " + buttons(row(lv, 2)));
		// Button 0 of the unpaid order is 去支付, which opens a NiceChooser2 with two pay ways.
		button(row(lv, 2), 0).performClick();
		Host.await("the pay chooser", () -> ShadowDialog.getLatestDialog() instanceof NiceChooser2);
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
		assertEquals(2, ways.getAdapter().getCount());
		ways.performItemClick(null, 0, 0);
		Host.await("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The log now holds two paycheck requests for 18.50 + 10.00: one from placing the 支付宝
		// order (28.50), and one from this retry (28.5).
		assertEquals("[28.50, 28.5]", paychecks().toString());
		// Button 0 of the 待收货 order is 确认收货; after it, the row reads 已完成 and offers only 删除订单.
		button(row(lv, 1), 0).performClick();
		Host.await("the arrival", () -> "已完成".equals(text(row(lv, 1), R.id.tv_status)));
		assertEquals("确认收货成功 删除订单,", ShadowToast.getTextOfLatestToast() + " " + buttons(row(lv, 1)));

		// Position 2 is the unpaid order; its detail shows the delivery and pay ways chosen when
		// it was placed.
		lv.performItemClick(null, 2, 2);
		OrderDetailActivity detail = openOrderDetail();
		assertEquals("待付款 送货上门 支付宝 配送费用：￥10.00", value(detail, R.id.hdt0) + " " + value(detail, R.id.hdt6) + " "
				+ value(detail, R.id.hdt7) + " " + text(detail, R.id.tv_b2));
		// The detail's buttons keep the list's order, 0 paying and 1 cancelling; paying again adds
		// a third paycheck of 28.5.
		button(detail.findViewById(R.id.ll_btncontainter), 0).performClick();
		// isShowing is checked as well, because the NiceChooser2 opened from the list stays the
		// latest dialog until the new one appears.
		Host.await("the pay chooser", () -> ShadowDialog.getLatestDialog() instanceof NiceChooser2
				&& ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options)).performItemClick(null, 0, 0);
		Host.await("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[28.50, 28.5, 28.5]", paychecks().toString());
		button(detail.findViewById(R.id.ll_btncontainter), 1).performClick();
		Host.await("the cancel", () -> "已取消".equals(value(detail, R.id.hdt0)));
		assertEquals("订单已取消 删除订单,", ShadowToast.getTextOfLatestToast() + " " + buttons(detail.findViewById(R.id.ll_btncontainter)));
		// After cancelling, 删除订单 is the only button, at index 0, and deleting finishes the detail
		// screen.
		button(detail.findViewById(R.id.ll_btncontainter), 0).performClick();
		Host.await("the delete", () -> detail.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// onRefresh reloads the list; the count of 2 is the extra row plus the completed order.
		orders.onRefresh();
		Host.await("the list", () -> lv.getAdapter().getCount() == 2);
	}

	private ShopActivity openShop() {
		// f1_ll7 on the home tab opens the shop.
		main.findViewById(R.id.f1_ll7).performClick();
		ShopActivity shop = Host.follow(ShopActivity.class);
		ListView goods = (ListView) shop.findViewById(R.id.lv1);
		// Waits until goods rows are laid out, since callers reach them through getChildAt.
		Host.await("the goods", () -> goods.getChildCount() > 0);
		return shop;
	}

	private static void addFromShop(ShopActivity shop, int row, String badge) {
		((ListView) shop.findViewById(R.id.lv1)).getChildAt(row).findViewById(R.id.btn_buy).performClick();
		// Waiting for the badge means each add has been answered before the next click.
		Host.await("the badge " + badge, () -> badge.equals(text(shop, R.id.tvn)));
	}

	private static CartActivity openCart(ShopActivity shop) {
		shop.findViewById(R.id.ivv).performClick();
		CartActivity cart = Host.follow(CartActivity.class);
		ListView lv = (ListView) cart.findViewById(R.id.lv);
		// At least two children must be laid out before callers read rows.
		Host.await("the cart", () -> lv.getChildCount() > 1);
		return cart;
	}

	private static GoodDetailActivity openDetail() {
		GoodDetailActivity detail = Host.follow(GoodDetailActivity.class);
		// tv1 stays empty until the product details have loaded.
		Host.await("the details", () -> text(detail, R.id.tv1).length() > 0);
		return detail;
	}

	private static OrderDetailActivity openOrderDetail() {
		OrderDetailActivity detail = Host.follow(OrderDetailActivity.class);
		// Waits until the status value in hdt0 has been filled.
		Host.await("the order", () -> value(detail, R.id.hdt0).length() > 0);
		return detail;
	}

	/** Picks the delivery way and the pay way rows, as the user does. */
	private static void choose(OrderActivity order, int deliver, int pay) {
		// Each of the rl_deliver and rl_pay rows opens a list (slv_2 for delivery, slv_1 for pay)
		// that the item click picks from, delivery first and then pay.
		order.findViewById(R.id.rl_deliver).performClick();
		((ListView) order.findViewById(R.id.slv_2)).performItemClick(null, deliver, deliver);
		order.findViewById(R.id.rl_pay).performClick();
		((ListView) order.findViewById(R.id.slv_1)).performItemClick(null, pay, pay);
	}

	/** 立即购买 of the first category's goods row, delivered, with 支付宝 (row 0) or 货到付款 (row 2). */
	private void placeBuyNow(int pay) {
		ShopActivity shop = openShop();
		ListView goods = (ListView) shop.findViewById(R.id.lv1);
		// pay also serves as the goods row index.
		goods.performItemClick(goods.getChildAt(pay), pay, pay);
		openDetail().findViewById(R.id.btn3).performClick();
		OrderActivity order = Host.follow(OrderActivity.class);
		Host.await("the order info", () -> text(order, R.id.tv_name).length() > 0);
		choose(order, 0, pay);
		order.findViewById(R.id.btn_ok).performClick();
		// The await accepts either end, a 下单成功 toast or OrderActivity finishing.
		Host.await("the order", () -> "下单成功".equals(ShadowToast.getTextOfLatestToast()) || order.isFinishing());
		Host.settle();
	}

	/** The money of each paycheck request so far, as the request log shows it. */
	private static List<String> paychecks() {
		List<String> money = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("framework")) {
			// Captures the money value up to the next comma or closing brace, so "money=28.5, ..."
			// gives "28.5".
			Matcher m = Pattern.compile("money=([^,}]*)").matcher(item.msg);
			// Only paycheck requests count; because of &&, find() runs only when the command
			// matches.
			if (item.msg.contains("command=paycheck") && m.find()) {
				money.add(m.group(1));
			}
		}
		return money;
	}

	private static View row(ListView lv, int position) {
		// The adapter builds a fresh view with no recycled one, so it shows current data even for
		// rows the ListView has not laid out; positions include the extra row 0.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static Button button(View v, int i) {
		// findViewById on the container itself returns it, so the detail screen can pass
		// ll_btncontainter directly while a list row is searched.
		return (Button) ((ViewGroup) v.findViewById(R.id.ll_btncontainter)).getChildAt(i);
	}

	private static String buttons(View v) {
		ViewGroup box = (ViewGroup) v.findViewById(R.id.ll_btncontainter);
		String s = "";
		for (int i = 0; i < box.getChildCount(); i++) {
			// Every label is followed by a comma, so "确认收货,取消订单," ends in one.
			s += ((Button) box.getChildAt(i)).getText() + ",";
		}
		return s;
	}

	private static String value(Activity a, int id) {
		// The id names a label-value pair, and child 1 holds the value.
		return text(((ViewGroup) a.findViewById(id)).getChildAt(1));
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	private static String text(View v) {
		// Serves TextViews, Buttons and the cb1 checkbox alike, since all are TextViews.
		return ((TextView) v).getText().toString();
	}
}
