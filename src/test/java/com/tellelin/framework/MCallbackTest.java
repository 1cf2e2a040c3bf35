/*
 * Tests how MCallback handles a reply by building an okhttp Response by hand and passing it
 * through parseNetworkResponse and onResponse, with any thrown exception sent to onError, while a
 * LoadingDialog shows. An MStringCallback records what MCallback hands on: reply for a passed
 * object, error for a refusal or failure. Each case checks that the dialog has closed, and
 * refusals also check that the msg was toasted. The last test instead sends a real request with a
 * memid the backend does not know.
 */
package com.tellelin.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lantalor.acts.MainActivity;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reply rules: result 1, 0, -1, -2, 2 with resultcode, and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class MCallbackTest {
	/**
	 * Set by the test callback; answer clears this and error first, so results of an earlier call
	 * do not carry over.
	 */
	private JSONObject reply;
	private Exception error;
	private LoadingDialog ld;
	private MCallback mc;

	@Before
	public void setUp() {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	/** Hands the reply to an MCallback the way OkHttpUtils does, with a loading dialog showing. */
	private void answer(String json) {
		reply = null;
		error = null;
		mc = new MCallback(new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				error = e;
			}

			@Override
			public void onResponse(JSONObject response) {
				reply = response;
			}
		});
		ld = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.loading_dialog);
		ld.show();
		mc.setLd(ld);
		// The URL only fills the request the builder requires; no call is made.
		Response response = new Response.Builder().request(new Request.Builder().url(Global.URL).build())
				.protocol(Protocol.HTTP_1_1).code(200).message("OK")
				.body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
		try {
			// Any exception from parsing or from onResponse goes to onError.
			mc.onResponse(mc.parseNetworkResponse(response));
		} catch (Exception e) {
			mc.onError(null, e);
		}
	}

	private void assertPasses(String json) throws Exception {
		answer(json);
		assertNull(error);
		// Compared as strings, because JSONObject has no value equality.
		assertEquals(new JSONObject(json).toString(), reply.toString());
		assertFalse(ld.isShowing());
	}

	private void assertRefused(String json) {
		answer(json);
		assertNull(reply);
		assertEquals("不行", error.getMessage());
		assertEquals("不行", ShadowToast.getTextOfLatestToast());
		assertFalse(ld.isShowing());
	}

	@Test
	public void oneTwoWithPositiveResultcodeAndUnknownPass() throws Exception {
		assertPasses("{\"result\":1,\"msg\":\"ok\",\"data\":[1]}");
		// result 2 passes only with a positive resultcode; with 0 it is refused, as below.
		assertPasses("{\"result\":2,\"msg\":\"ok\",\"resultcode\":3}");
		assertPasses("{\"result\":7,\"msg\":\"ok\"}");
	}

	@Test
	public void zeroMinusOneAndTwoWithoutResultcodeAreRefusedWithMsg() {
		assertRefused("{\"result\":0,\"msg\":\"不行\"}");
		assertRefused("{\"result\":-1,\"msg\":\"不行\"}");
		assertRefused("{\"result\":2,\"msg\":\"不行\",\"resultcode\":0}");
	}

	@Test
	public void replyWithoutMsgIsAnError() {
		// msg is required even with result 1; without it the callback gets a JSONException, not a
		// reply.
		answer("{\"result\":1,\"data\":\"x\"}");
		assertNull(reply);
		assertTrue(error instanceof JSONException);
	}

	/** An error without a message, as some failures have: no toast, but the dialog still closes. */
	@Test
	public void errorWithoutMessageClosesTheDialog() {
		answer("{\"result\":1,\"msg\":\"ok\"}");
		// answer has already closed the dialog, so it is shown again to check that onError closes
		// it.
		ld.show();
		mc.onError(null, new Exception());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(error != null);
		assertFalse(ld.isShowing());
	}

	/** The backend answers -2 to a member it does not know (MAQuery sends the memid). */
	@Test
	public void minusTwoLogsOutAndRestartsMain() {
		Host.login();
		// The backend answers -2 to this unknown memid.
		Global.getUserInstance().setMemid("999");
		Global.feedback(RuntimeEnvironment.getApplication(), "x", new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				error = e;
			}

			@Override
			public void onResponse(JSONObject response) {
			}
		});
		Host.await("the refusal", () -> error != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(Global.getUserInstance());
		// The saved password is cleared, and MainActivity is restarted in a fresh task.
		assertEquals("", SharedPreferencesUtils.readPwd(RuntimeEnvironment.getApplication()));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
	}
}
