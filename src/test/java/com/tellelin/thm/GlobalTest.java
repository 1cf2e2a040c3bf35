/*
 * Checks Global's session handling against the test backend: the cached user after login, what
 * logout clears, and the quantity cartAdd sends. Each test logs in through Host first.
 * awaitRestoredUser drops the user from memory on each poll, and waits until getUserInstance can
 * rebuild it.
 */
package com.tellelin.thm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.rentatec.thm.Host;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cached user: restored by the saved memid, gone after a logout; the cart takes the quantity sent. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	/** As after a restart: the user in memory is gone, the cache file brings it back. */
	private void awaitRestoredUser() {
		Host.await("the cached user", () -> {
			// Clearing on every poll means the check passes only once the user comes back from the
			// cache, not from memory.
			Global.clearUser();
			return Global.getUserInstance() != null;
		});
	}

	@Test
	public void loggedInUserIsRestoredFromTheCache() {
		Host.login();
		awaitRestoredUser();
		assertEquals("800000001", Global.getUserInstance().getMemid());
		assertEquals("13800000000", Global.getUserInstance().getMobilephone());
	}

	@Test
	public void logoutClearsTheSessionAndOnRequestThePhone() {
		Host.login();
		awaitRestoredUser();
		SharedPreferencesUtils.keepCartUnread(app, 3);
		// logout(false) keeps the phone number but clears the password, memid and cart-unread
		// count.
		Global.logout(false);
		Global.clearUser();
		assertNull(Global.getUserInstance());
		assertEquals("13800000000", SharedPreferencesUtils.readUser(app));
		assertEquals("", SharedPreferencesUtils.readPwd(app));
		assertEquals("", SharedPreferencesUtils.readMemId(app));
		assertEquals(0, SharedPreferencesUtils.readCartUnread(app));
		Host.login();
		// logout(true) clears the phone number as well.
		Global.logout(true);
		assertEquals("", SharedPreferencesUtils.readUser(app));
	}

	@Test
	public void cartAddTakesTheChosenQuantity() throws Exception {
		Host.login();
		// A one-element array, because the anonymous callback can only capture an effectively
		// final local.
		final JSONObject[] reply = { null };
		MStringCallback keep = new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// On error the slot gets an empty object, so the await ends instead of waiting on,
				// and the later getJSONArray fails.
				reply[0] = new JSONObject();
			}

			@Override
			public void onResponse(JSONObject response) {
				reply[0] = response;
			}
		};
		Global.cartAdd(app, false, "P101", "3", keep);
		Host.await("the add", () -> reply[0] != null);
		// Cleared so the next await waits for the cartlist reply, not the one from the add.
		reply[0] = null;
		Global.cartlist(app, false, keep);
		Host.await("the cart", () -> reply[0] != null);
		assertEquals(3, reply[0].getJSONArray("data").getJSONObject(0).getInt("num"));
	}
}
