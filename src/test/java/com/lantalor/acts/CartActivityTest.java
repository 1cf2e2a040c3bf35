/*
 * Drives CartActivity under Robolectric with a test server and a logged-in user; each test starts
 * the server itself, and the shared tearDown stops it. The add helper puts goods in through
 * Global.cartAdd one call at a time, waiting for each answer, and OrderActivityTest uses it too.
 * Rows are built through the adapter's getView rather than read from the screen. The last adapter
 * position is the footer that holds the item count.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cart's totals count the checked rows only, and its select-all box follows the rows; goods added
 * while the cart was empty show when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
	private CartActivity cart;
	private ListView lv;

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void totalsAndSelectAll() {
		Host.startServer();
		Host.login();
		// The two P101 merge into one row, so the adapter holds three goods rows plus the footer:
		// four.
		add("P101", "P101", "P102", "P103");
		ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
		cart = controller.get();
		lv = (ListView) cart.findViewById(R.id.lv);
		Host.await("the cart", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		CheckBox all = (CheckBox) ((ViewGroup) cart.findViewById(R.id.tv_cb).getParent()).findViewById(R.id.cb);
		// Four units went in, so the unread count is 4.
		assertEquals(4, SharedPreferencesUtils.readCartUnread(cart));

		row(0).findViewById(R.id.rl_cb).performClick();
		// Row 0 is two P101 at 18.50 each: 37.00 and 2 items. With one of three rows checked,
		// select-all stays off.
		assertEquals("合计：￥37.00 共2件商品 false", totals(all));
		box(1).performClick();
		box(2).performClick();
		// Adding P102 and P103 gives 37.00 + 25.00 + 6.80 = 68.80 for 4 units; every row is
		// checked, so select-all turns on.
		assertEquals("合计：￥68.80 共4件商品 true", totals(all));
		box(1).performClick();
		// Unchecking P102 takes off 25.00.
		assertEquals("合计：￥43.80 共3件商品 false", totals(all));
		cart.findViewById(R.id.tv_cb).performClick();
		assertEquals("合计：￥68.80 共4件商品 true", totals(all));
		assertEquals(true, box(1).isChecked());
		all.performClick();
		// Tapping the box itself while it is on clears every row.
		assertEquals("合计：￥0.00 共0件商品 false", totals(all));

		box(2).performClick();
		// The check on P103 (6.80) must survive a pause and resume.
		controller.pause().resume();
		Host.settle();
		assertEquals("合计：￥6.80 共1件商品 false", totals(all));
		assertEquals(true, box(2).isChecked());
		// Coming back does not change the unread count.
		assertEquals(4, SharedPreferencesUtils.readCartUnread(cart));
	}

	@Test
	public void emptyCartShowsGoodsAddedLater() {
		Host.startServer();
		Host.login();
		ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
		cart = controller.get();
		lv = (ListView) cart.findViewById(R.id.lv);
		// An empty cart hides the list.
		Host.await("the empty cart", () -> lv.getVisibility() == View.GONE);
		add("P101");
		controller.pause().resume();
		// One goods row plus the footer.
		Host.await("the cart", () -> lv.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, lv.getVisibility());
	}

	private CheckBox box(int row) {
		return (CheckBox) row(row).findViewById(R.id.cb);
	}

	private View row(int position) {
		// A fresh view on each call, so its state comes from the adapter's data and its clicks go
		// through the adapter's listeners.
		return lv.getAdapter().getView(position, null, lv);
	}

	private String totals(CheckBox all) {
		// The footer is the last adapter position.
		View footer = row(lv.getAdapter().getCount() - 1);
		return ((TextView) cart.findViewById(R.id.tvl)).getText() + " "
				+ ((TextView) footer.findViewById(R.id.tv_name)).getText() + " " + all.isChecked();
	}

	/** Puts one unit of each goods id in the cart, as the shop's add button does. */
	static void add(String... parents) {
		// Counts answers; it is an array so the callback can change it.
		final int[] done = { 0 };
		for (String parent : parents) {
			// onError is left empty, so a failed add never raises the count and the wait below
			// does not pass.
			Global.cartAdd(RuntimeEnvironment.getApplication(), false, parent, "1", new MStringCallback() {
				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(JSONObject response) {
					done[0]++;
				}
			});
			// One more than the answers so far, so the wait covers this add's own answer and the
			// adds run one after another.
			final int n = done[0] + 1;
			Host.await("the cart add", () -> done[0] == n);
		}
	}
}
