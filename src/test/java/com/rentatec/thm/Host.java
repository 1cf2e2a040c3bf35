package com.rentatec.thm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.ClinicServer;

import com.lantalor.acts.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.tellelin.thm.Global;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Does the host's part for the app under Robolectric: runs the replacement backend, turns the
 * main looper while the app waits for replies or timers, and starts the screens the app asks for.
 */
public final class Host {
	private static ClinicServer server;
	private static final List<Activity> closing = new ArrayList<Activity>();

	/** A fresh backend (seed state) at the thm.url setting, and nobody logged in. */
	public static void startServer() {
		stopServer();
		Global.clearUser();
		server = ClinicServer.start();
	}

	public static void stopServer() {
		if (server != null) {
			// Replies on their way arrive in this test, not in the next one's set-up.
			await("the replies on their way", () -> OkHttpUtils.getInstance().getOkHttpClient()
					.dispatcher().runningCallsCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
			server.stop();
			server = null;
		}
		for (Activity screen : closing) {
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
		}
		closing.clear();
	}

	/**
	 * Destroys the screen when the test stops the backend, as Android does when the app closes;
	 * Robolectric destroys none. For a screen whose code button counts down on a thread of its own
	 * until the screen is destroyed: else its ticks reach the next tests' set-up, and a tick that
	 * changes the button's width fails that set-up's layout pass.
	 */
	public static void closeAtEnd(Activity screen) {
		closing.add(screen);
	}

	/**
	 * In the backend's place: answers every request with result 1 and the data that data() gives for its path
	 * and form (none for null). The caller stops it.
	 */
	public static HttpServer answer(Function<String, String> data) throws IOException {
		stopServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Global.URL).getPort()), 0);
		http.createContext("/", x -> {
			String d = data.apply(x.getRequestURI().getPath() + " "
					+ new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] reply = ("{\"result\":1,\"msg\":\"ok\"" + (d == null ? "" : ",\"data\":" + d) + "}")
					.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		http.start();
		return http;
	}

	/** Turns the main looper (timers included) until the condition holds; fails after 15 s. */
	public static void await(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (AssertionError | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the looper for a while of app time, letting replies that are on their way arrive. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the screen that the app asked for last (from an activity or the application). */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through LoginActivity, as a user does from any guarded entry. */
	public static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		await("the login", () -> login.isFinishing());
		assertEquals(phone, Global.getUserInstance().getMobilephone());
	}

	/** The seeded patient account. */
	public static void login() {
		login("13800000000", "123456");
	}

	/** Swipes the row at the list position (header included) to the left, as a finger does. */
	public static void swipeLeft(ListView lv, int position) {
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		int x = lv.getWidth() - 10, y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x - k * 30, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
	}
}
