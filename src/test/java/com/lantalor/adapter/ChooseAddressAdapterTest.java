/*
 * Checks that two delete taps on the address list each remove their own address when the first
 * reply arrives before the second tap. The test logs in, adds a second address through
 * Global.addaddress and opens the choose-address screen. It then deletes both address rows and
 * expects one adapter row to remain.
 */
package com.lantalor.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lantalor.acts.ChooseAddressActivity;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A delete removes the address it was tapped on, even when another delete answers first. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressAdapterTest {
	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void deletingTwoRowsBeforeTheAnswers() throws Exception {
		Host.startServer();
		Host.login();
		final boolean[] added = { false };
		Global.addaddress(RuntimeEnvironment.getApplication(), "辽宁省", "大连市", "西岗区", "", "", "新开路小区", "1号楼101",
				"李娜", "13900000000", "女士", new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject response) {
						added[0] = true;
					}
				});
		// Only onResponse sets the flag, so the screen opens once the server holds the second
		// address.
		Host.await("the second address", () -> added[0]);
		ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
		ListView lv = (ListView) choose.findViewById(R.id.lv);
		Host.await("the addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Both row views are made before either tap, while positions 1 and 2 still hold the two
		// addresses.
		View first = lv.getAdapter().getView(1, null, lv), second = lv.getAdapter().getView(2, null, lv);
		first.findViewById(R.id.delete).performClick();
		// the first answer waits on the main thread while the second row is deleted
		while (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
			// Polls every 10 ms until OkHttp's dispatcher has no running call, so the first
			// delete's HTTP exchange has finished before the second tap.
			Thread.sleep(10);
		}
		second.findViewById(R.id.delete).performClick();
		// The list must go from three adapter rows to one.
		Host.await("both removals", () -> lv.getAdapter().getCount() == 1);
	}
}
