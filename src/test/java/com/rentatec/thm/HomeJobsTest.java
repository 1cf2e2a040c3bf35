/*
 * Robolectric tests drive MainActivity's home tab and the screens reached from it, against the
 * backend that Host starts before each test and stops after. Each test builds a screen and clicks
 * a view. It then takes the Intent the app started through Host.follow or next(), and uses
 * Host.await or Host.settle to turn the main looper until asynchronous replies have landed.
 * Intents are checked for their target class and their title and url extras. Tests share the
 * application's queue of started intents, which next() and follow() consume in order, and the user
 * that Host.startServer clears before each test.
 */
package com.rentatec.thm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.adonis.ui.WebViewActivity;
import com.lantalor.acts.GuideActivity;
import com.lantalor.acts.GuideDiseaseDetailActivity;
import com.lantalor.acts.GuideListActivity;
import com.lantalor.acts.GuideListActivity2;
import com.lantalor.acts.LoginActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.NewsListActivity;
import com.lantalor.entities.Disease;
import com.rentatec.thm.acts.BBActivity;
import com.rentatec.thm.acts.ETActivity;
import com.rentatec.thm.acts.HDActivity;
import com.rentatec.thm.acts.MKActivity;
import com.rentatec.thm.acts.VaccineActivity;
import com.rentatec.thm.acts.VaccineActivity2;
import com.rentatec.thm.acts.VaccineActivity3;
import com.rentatec.thm.acts.WebViewActivity4HD;
import com.rentatec.thm.acts.WebViewActivity4YM;
import com.sun.net.httpserver.HttpServer;
import com.tellelin.thm.Global;
import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab and the knowledge screens, from MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	@Before
	public void setUp() {
		// Host.startServer stops any previous backend first, so each test begins with seed data
		// and nobody logged in.
		Host.startServer();
	}

	@After
	public void tearDown() {
		// Host.stopServer waits for in-flight OkHttp calls and idles the looper before stopping
		// the backend, then destroys the screens registered with closeAtEnd.
		Host.stopServer();
	}

	private static MainActivity home() {
		// setup() runs create, start and resume, so the home tab's views exist and its first
		// requests have been sent.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The next screen the app asks for, once its reply has come. */
	private static Intent next() {
		// The lambda can only capture an effectively final local, so it writes the polled intent
		// into this one-element array. Each poll removes an intent from the queue, so the first
		// non-null one is kept.
		Intent[] it = new Intent[1];
		Host.await("the next screen",
				() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return it[0];
	}

	private static void assertPage(String title, String page, Intent it) {
		assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(title, it.getStringExtra("title"));
		// The url is Global.URL plus "page/" plus the page name, so "floor" expects Global.URL +
		// "page/floor".
		assertEquals(Global.URL + "page/" + page, it.getStringExtra("url"));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void tapRow(ListView lv, int position) {
		// populateItems lays out the rows so getChildAt returns a view; getChildAt indexes visible
		// children only, so position must be on screen, and it is passed as both position and id.
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	private static MKActivity knowledge() {
		home().findViewById(R.id.f1_ll4).performClick();
		return Host.follow(MKActivity.class);
	}

	@Test
	public void home_adsBannerTickerAndPages() {
		MainActivity main = home();
		ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
		TextSwitcher ts = (TextSwitcher) main.findViewById(R.id.ts);
		// The carousel adapter and the ticker text are only set once the backend's replies arrive,
		// so both are awaited before counting pages.
		Host.await("the carousel and the ticker", () -> ads.getAdapter() != null && text(ts.getCurrentView()).length() > 0);
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals("本院开通手机预约挂号服务", text(ts.getCurrentView()));
		for (int i = 0; i < ads.getChildCount(); i++) {
			// Only the page whose left edge equals the pager's scroll offset is on screen, so only
			// that one is clicked.
			if (ads.getChildAt(i).getLeft() == ads.getScrollX()) {
				ads.getChildAt(i).performClick();
			}
		}
		assertPage("手机预约挂号 免排队", "act-101", next());
		main.findViewById(R.id.bottom).performClick();
		assertPage("健康体检季 全身体检套餐", "act-201", next());
		main.findViewById(R.id.f1_ll2).performClick();
		assertPage("院内导航", "floor", next());
		main.findViewById(R.id.f1_ll3).performClick();
		assertPage("科室介绍", "keshi", next());
		Host.await("the carousel to turn", () -> ads.getCurrentItem() != 0);
		// The regex matches the empty string or the first headline, so the wait ends once the
		// ticker shows some other non-empty headline.
		Host.await("the ticker to turn", () -> !text(ts.getCurrentView()).matches("|本院开通手机预约挂号服务"));
		String headline = text(ts.getCurrentView());
		ts.performClick();
		Intent it = next();
		assertEquals(headline, it.getStringExtra("title"));
		assertTrue(it.getStringExtra("url").startsWith(Global.URL + "page/news-"));
	}

	@Test
	public void home_tickerAndCarouselStopWithTheScreen() throws Exception {
		// The controller is kept so the lifecycle can be driven to destroy.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager ads = (ViewPager) c.get().findViewById(R.id.viewPager);
		TextSwitcher ts = (TextSwitcher) c.get().findViewById(R.id.ts);
		Host.await("the carousel and the ticker", () -> ads.getAdapter() != null && text(ts.getCurrentView()).length() > 0);
		c.pause().stop().destroy();
		int ad = ads.getCurrentItem();
		String headline = text(ts.getCurrentView());
		// Six seconds of app time pass after destroy; neither the page nor the headline may
		// change, so both timers must stop with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(ad, ads.getCurrentItem());
		assertEquals(headline, text(ts.getCurrentView()));
		// Replies that come once the home is gone: no crash, and neither loop starts.
		CountDownLatch gone = new CountDownLatch(1);
		// Host.answer replaces the backend; each handler blocks on the latch, so the replies
		// arrive only after the second home is destroyed. searchnews gets one headline,
		// searchactivity one ad, and other paths no data.
		HttpServer http = Host.answer(request -> {
			try {
				gone.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return request.contains("searchnews") ? "[{\"id\":\"1\",\"title\":\"新闻\"}]"
					: request.contains("searchactivity") ? "[{\"id\":\"1\",\"title\":\"活动\",\"image\":\"\"}]" : null;
		});
		try {
			c = Robolectric.buildActivity(MainActivity.class).setup();
			ViewPager lateAds = (ViewPager) c.get().findViewById(R.id.viewPager);
			TextSwitcher lateTs = (TextSwitcher) c.get().findViewById(R.id.ts);
			c.pause().stop().destroy();
			gone.countDown();
			// Once the dispatcher has no running calls, idling the looper runs the callbacks they
			// posted to the main thread.
			Host.await("the late replies", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("", text(lateTs.getCurrentView()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertNull(lateAds.getAdapter());
		} finally {
			// stop(0) frees the port at once; tearDown's stopServer only stops the ClinicServer,
			// not this server.
			http.stop(0);
		}
	}

	@Test
	public void newsList() {
		home().findViewById(R.id.iv_more).performClick();
		NewsListActivity news = Host.follow(NewsListActivity.class);
		ListView lv = (ListView) news.findViewById(R.id.lv);
		// The seeded backend has five news items; row 3 opens page news-3.
		Host.await("the news", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		tapRow(lv, 3);
		assertPage("儿童疫苗接种门诊调整接种时间", "news-3", next());
	}

	@Test
	public void hotlines() {
		MainActivity main = home();
		// Lets the home's first replies arrive before the dialogs are opened.
		Host.settle();
		String[][] picks = { { "急救电话", "0411-88880120" }, { "医疗专线", "0411-88880001" } };
		int[] icons = { R.id.ivtel120, R.id.ivtel121 };
		for (int i = 0; i < 2; i++) {
			main.findViewById(icons[i]).performClick();
			Dialog chooser = ShadowDialog.getLatestDialog();
			assertEquals(picks[i][0], text(chooser.findViewById(R.id.tv_title)));
			ListView lv = (ListView) chooser.findViewById(R.id.lv_options);
			assertEquals(2, lv.getAdapter().getCount());
			// For i = 0 the 120 icon's row 1 is tapped, for i = 1 the other icon's row 0, so each
			// chooser is checked on a different row; the dial number is the data's scheme-specific
			// part.
			tapRow(lv, 1 - i);
			Intent dial = next();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(picks[i][1], dial.getData().getSchemeSpecificPart());
			assertFalse(chooser.isShowing());
		}
	}

	private static void tap(View v, float fx, float fy) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one down time, 50 ms apart, at a fraction of the view's size: fx 0.5
		// and fy 0.25 on a 200 by 400 view give (100, 100).
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * fx, v.getHeight() * fy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * fx, v.getHeight() * fy, 0));
	}

	@Test
	public void smartTriage() {
		MainActivity main = home();
		main.findViewById(R.id.f1_ll1).performClick();
		GuideActivity guide = Host.follow(GuideActivity.class);
		// The triage screen shows a dialog as soon as it opens.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		guide.findViewById(R.id.btn_rotate).performClick();
		// The rotate flips to the back figure; settle lets that run before checking fl_man2.
		Host.settle();
		View back = guide.findViewById(R.id.fl_man2);
		assertTrue(back.isShown());
		// A tap on the upper middle of the back figure must open the symptom list with sex "2".
		tap(back.findViewById(R.id.miv2), 0.5f, 0.25f);
		GuideListActivity list = Host.follow(GuideListActivity.class);
		assertEquals("2", list.getIntent().getStringExtra("sex"));
		ListView symptoms = (ListView) list.findViewById(R.id.lv1);
		Host.await("the symptoms", () -> symptoms.getAdapter() != null && symptoms.getAdapter().getCount() > 0);
		list.findViewById(R.id.itv_2).performClick();
		// Continuing with no symptom chosen only shows a toast and starts no screen.
		assertEquals("请选择症状继续", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tapRow(symptoms, 0);
		list.findViewById(R.id.itv_2).performClick();
		GuideListActivity2 diseases = Host.follow(GuideListActivity2.class);
		ListView lv = (ListView) diseases.findViewById(R.id.lv);
		Host.await("the diseases", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// The first disease's name is read from the adapter, to compare with the detail screen's
		// second dtv2 child.
		String name = ((Disease) lv.getAdapter().getItem(0)).getDiseasename();
		tapRow(lv, 0);
		GuideDiseaseDetailActivity detail = Host.follow(GuideDiseaseDetailActivity.class);
		ViewGroup dtv2 = (ViewGroup) detail.findViewById(R.id.dtv2);
		Host.await("the disease", () -> name.equals(text(dtv2.getChildAt(1))));
		detail.findViewById(R.id.itv_2).performClick();
		Host.settle();
		for (Activity a : new Activity[] { guide, list, diseases, detail }) {
			assertTrue(a.isFinishing());
		}
		// itv_2 on the detail finishes all four triage screens but leaves the home running.
		assertFalse(main.isFinishing());
	}

	@Test
	public void smartTriage_rotatesOnceRecreated() {
		// recreate() replaces the activity, so the rotate button must work on the rebuilt
		// instance.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().recreate().get();
		guide.findViewById(R.id.btn_rotate).performClick();
		Host.settle();
		assertTrue(guide.findViewById(R.id.fl_man2).isShown());
	}

	@Test
	public void medicalKnowledge() {
		MKActivity mk = knowledge();
		ListView lv = (ListView) mk.findViewById(R.id.lv);
		// Each row holds a list position, the expected title and the page name; positions 3 and 4
		// open native screens and are tested in vaccines and dueDate.
		String[][] rows = { { "0", "疾病库", "disease" }, { "1", "药物库", "medicine" }, { "2", "化验单指标解读", "laboratory" },
				{ "5", "急救知识", "firstaid" }, { "6", "亲子宝典", "childbook" } };
		for (String[] row : rows) {
			tapRow(lv, Integer.parseInt(row[0]));
			assertPage(row[1], row[2], next());
		}
	}

	@Test
	public void dueDate() {
		tapRow((ListView) knowledge().findViewById(R.id.lv), 4);
		ETActivity et = Host.follow(ETActivity.class);
		et.findViewById(R.id.done).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LocalDate today = LocalDate.now();
		// Counting from the first of the month adds nine months without plusMonths clamping the
		// day, then adds the day of month plus 6 days, giving 9 months and 7 days from today.
		LocalDate due = today.withDayOfMonth(1).plusMonths(9).plusDays(today.getDayOfMonth() + 6);
		// The date is written with no zero padding, as year, month and day each followed by its
		// character.
		assertEquals(due.getYear() + "年" + due.getMonthValue() + "月" + due.getDayOfMonth() + "日",
				text(popup.getContentView().findViewById(R.id.tv_test_result)));
		popup.getContentView().findViewById(R.id.btn_1).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Clicks a query button, follows to the given list screen and waits until its adapter is set.
	 */
	private static ListView vaccines(BBActivity bb, int button, Class<? extends Activity> screen) {
		bb.findViewById(button).performClick();
		ListView lv = (ListView) Host.follow(screen).findViewById(R.id.lv);
		Host.await("the vaccines", () -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void vaccines() {
		// Logs in as the seeded patient before entering the vaccine screens.
		Host.login();
		tapRow((ListView) knowledge().findViewById(R.id.lv), 3);
		BBActivity bb = Host.follow(BBActivity.class);
		// born so that the 3-month doses fall due in ten days
		LocalDate birth = LocalDate.now().minusMonths(3).plusDays(10);
		((DatePicker) bb.findViewById(R.id.dp)).updateDate(birth.getYear(), birth.getMonthValue() - 1, birth.getDayOfMonth());
		// All vaccines gives 22 rows; an empty name only shows a toast, and the name "百白破" gives
		// 4.
		assertEquals(22, vaccines(bb, R.id.btn_all, VaccineActivity.class).getAdapter().getCount());
		bb.findViewById(R.id.btn_name).performClick();
		assertEquals("请输入疫苗名称", ShadowToast.getTextOfLatestToast());
		((EditText) bb.findViewById(R.id.et_name)).setText("百白破");
		assertEquals(4, vaccines(bb, R.id.btn_name, VaccineActivity3.class).getAdapter().getCount());
		ListView soon = vaccines(bb, R.id.btn_near, VaccineActivity2.class);
		// With the birth date set above, two doses are due soon; row 1 opens the "百白破疫苗" page.
		assertEquals(2, soon.getAdapter().getCount());
		tapRow(soon, 1);
		WebViewActivity4YM page = Host.follow(WebViewActivity4YM.class);
		assertEquals("百白破疫苗", text(page.findViewById(R.id.titlebar_title)));
		page.findViewById(R.id.itv_2).performClick();
		// itv_2 on that page sets a reminder, confirmed by the "设置成功" toast once the reply
		// arrives.
		Host.await("the reminder", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void activities() {
		home().findViewById(R.id.f1_ll5).performClick();
		HDActivity hd = Host.follow(HDActivity.class);
		assertEquals("健康体检", text(hd.findViewById(R.id.titlebar_title)));
		ListView lv = (ListView) hd.findViewById(R.id.lv);
		Host.await("the activities", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// pull to refresh: the rows stay while the reload runs
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		// Twenty moves of 20 px in 20 ms steps drag from y 5 to 405, a 400 px pull before release.
		for (int y = 25; y <= 405; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 405, 0));
		assertEquals(3, lv.getAdapter().getCount());
		Host.settle();
		// The count stays 3 both while the reload runs and after it has settled.
		assertEquals(3, lv.getAdapter().getCount());
		tapRow(lv, 1);
		Intent it = next();
		assertEquals("基础体检套餐", it.getStringExtra("title"));
		// next() has already consumed the intent, so the page is built directly from it.
		WebViewActivity4HD page = Robolectric.buildActivity(WebViewActivity4HD.class, it).setup().get();
		page.findViewById(R.id.itv_2).performClick();
		// Sharing while logged out opens LoginActivity instead; after login, the same button sends
		// a chooser wrapping ACTION_SEND.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		Host.login();
		page.findViewById(R.id.itv_2).performClick();
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the title, a newline, then the page url.
		assertEquals("基础体检套餐\n" + it.getStringExtra("url"), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void webPages_stayOnALinkNoAppOpens() {
		// With checkActivities on, starting an intent that no activity resolves throws, so each
		// page must handle the weixin link itself, returning true without finishing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent it = new Intent().putExtra("url", Global.URL + "page/floor");
		for (Activity page : new Activity[] { Robolectric.buildActivity(WebViewActivity4HD.class, it).setup().get(),
				Robolectric.buildActivity(WebViewActivity4YM.class, it).setup().get() }) {
			WebView wv = (WebView) page.findViewById(R.id.wv_c);
			assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
			assertFalse(page.isFinishing());
		}
	}
}
