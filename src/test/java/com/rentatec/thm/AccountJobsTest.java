/*
 * Runs the account and app-start flows end to end under Robolectric. The tests move between
 * activities by tapping views and following the intents those taps start. Each test starts the
 * server in setUp and stops it in tearDown, and many begin on MainActivity's account tab through
 * mine() and log in through Host.login. The flows check what shows on screen and what is kept in
 * SharedPreferences. They also check that a changed password or avatar is what a later login gets
 * back from the server.
 */
package com.rentatec.thm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.WebViewActivity;
import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lantalor.acts.ChangePasswordActivity;
import com.lantalor.acts.ContactUsActivity;
import com.lantalor.acts.EditProfileActivity;
import com.lantalor.acts.FeedbackActivity;
import com.lantalor.acts.ForgetPasswordActivity;
import com.lantalor.acts.LoginActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.RegisterActivity;
import com.lantalor.acts.SettingActivity;
import com.lantalor.acts.SplashActivity2;
import com.lantalor.acts.SystemMessageActivity;
import com.lantalor.acts.SystemMessageDetailActivity;
import com.rentatec.thm.acts.BarcodeActivity;
import com.rentatec.thm.acts.NewbieActivity;
import com.sun.net.httpserver.HttpServer;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;

import java.io.File;
import java.io.FileOutputStream;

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

/** The account and start jobs, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The account tab's name text when nobody is logged in; logout and password change must bring
	 * it back.
	 */
	private static final String GUEST = "未登录,点击登录";

	@Before
	public void setUp() {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	/** MainActivity on its account tab (我的). */
	private static MainActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		Host.settle();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps 获取验证码 and waits for the code that the backend fills in. */
	private static void getCode(Activity a, int codeField) {
		// The activity goes to Host.closeAtEnd before the tap, as RegisterActivityTest's setUp
		// also does.
		Host.closeAtEnd(a);
		click(a, R.id.btn21);
		// Any non-empty text counts, since the code is filled in for the test rather than typed.
		Host.await("the code", () -> text(a, codeField).length() > 0);
	}

	/**
	 * Opens a new login screen and expects the wrong-credentials toast, with the screen left open;
	 * it shows that an old password no longer works.
	 */
	private static void assertLoginRefused(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		Host.await("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void startAndAutoLogin() {
		SharedPreferencesUtils.keepUser(RuntimeEnvironment.getApplication(), "13800000000");
		// The kept password is MD5 applied twice to the plain text, the same digest that
		// logInAndOut finds kept after a login.
		SharedPreferencesUtils.keepPwd(RuntimeEnvironment.getApplication(), MD5Util.MD5(MD5Util.MD5("123456")));
		SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		Host.await("the splash to end", () -> splash.isFinishing());
		// The splash must have logged in as the kept user by the time it finishes.
		assertEquals("800000001", Global.getUserInstance().getMemid());
		NewbieActivity newbie = Host.follow(NewbieActivity.class);
		ViewPager pages = (ViewPager) newbie.findViewById(R.id.viewPager);
		assertEquals(4, pages.getAdapter().getCount());
		// Jumps to the last of the four pages without animation. It then taps every page child
		// that has a click listener, so the test need not know which view leaves the pages.
		pages.setCurrentItem(3, false);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				pages.getChildAt(i).performClick();
			}
		}
		MainActivity main = Host.follow(MainActivity.class);
		// The three tab labels are compared as one joined string.
		assertEquals("首页预约挂号我的", text(main, R.id.tab_home) + text(main, R.id.tab_reg) + text(main, R.id.tab_mine));
		// Second start: no first-run pages.
		SplashActivity2 again = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		// The first start already showed the first-run pages, so this start must lead straight to
		// MainActivity.
		Host.await("the splash to end", () -> again.isFinishing());
		Host.follow(MainActivity.class);
	}

	/** A login reply without the user and an ad list without ads: the start still goes on. */
	@Test
	public void startGoesOnWithoutUserDataOrAds() throws Exception {
		// Host.answer is given a function from request text to reply. Requests naming UserService
		// get null and every other request gets an empty JSON array, so the login reply carries no
		// user and the ad list is empty.
		HttpServer http = Host.answer(request -> request.contains("UserService") ? null : "[]");
		try {
			SharedPreferencesUtils.keepUser(RuntimeEnvironment.getApplication(), "13800000000");
			// Any kept password will do here, since the reply does not depend on it.
			SharedPreferencesUtils.keepPwd(RuntimeEnvironment.getApplication(), "x");
			SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
			Host.await("the splash to end", () -> splash.isFinishing());
			Host.settle();
		} finally {
			// stop(0) shuts the server with no delay. It sits in finally so the server is stopped
			// even when the wait fails.
			http.stop(0);
		}
	}

	@Test
	public void signUp() {
		MainActivity main = mine();
		click(main, R.id.rl_user);
		LoginActivity login = Host.follow(LoginActivity.class);
		click(login, R.id.tv_register);
		RegisterActivity reg = Host.follow(RegisterActivity.class);
		type(reg, R.id.et2, "13900000001");
		getCode(reg, R.id.et3);
		type(reg, R.id.et4, "abcdef");
		type(reg, R.id.et5, "abcdef");
		// tvb is tapped before register; checksRunInOrder shows that without it the form stops at
		// the terms refusal.
		click(reg, R.id.tvb);
		click(reg, R.id.btn_register);
		Host.await("the sign-up", () -> reg.isFinishing());
		// main was left on the account tab, and it shows the new number once sign-up ends.
		assertEquals("13900000001", text(main, R.id.tv_name));
		// The login screen started registration for a result. Handing it RESULT_CANCELED for that
		// request must make the login screen finish too.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
		// Logging in with the new number and password shows the server kept the account.
		Host.login("13900000001", "abcdef");
	}

	@Test
	public void logInAndOut() {
		MainActivity main = mine();
		click(main, R.id.itv_2);
		// Settings is built from the intent main just started, so it gets whatever extras main
		// sent.
		ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		SettingActivity setting = sc.get();
		// With nobody logged in, the logout button is hidden and row 0 leads to the login screen.
		assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
		ListView rows = (ListView) setting.findViewById(R.id.lv);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		LoginActivity login = Host.follow(LoginActivity.class);
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.btn_login);
		Host.await("the login", () -> login.isFinishing());
		assertEquals("13800000000", text(main, R.id.tv_name));
		// What is kept for the next start is the digest that the login sends, not the password.
		assertEquals(MD5Util.MD5(MD5Util.MD5("123456")), SharedPreferencesUtils.readPwd(login));
		// Settings is stopped and brought back to the foreground after the login, before its
		// logout button is tapped.
		sc.pause().stop().restart().start().resume();
		click(setting, R.id.btn_logout);
		// Logout asks for confirmation, and btn_ok in the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Host.settle();
		assertEquals(GUEST, text(main, R.id.tv_name));
		assertEquals(null, Global.getUserInstance());
		// Logging out ends with a login screen being started.
		Host.follow(LoginActivity.class);
	}

	@Test
	public void forgotPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget);
		ForgetPasswordActivity forget = Host.follow(ForgetPasswordActivity.class);
		// On this screen tv1 takes the phone, tv2 and tv3 take the new password twice, and itv_2
		// submits.
		type(forget, R.id.tv1, "13800000000");
		getCode(forget, R.id.et);
		type(forget, R.id.tv2, "newpass");
		type(forget, R.id.tv3, "newpass");
		click(forget, R.id.itv_2);
		Host.await("the reset", () -> forget.isFinishing());
		// The old password must be refused before the new one is tried.
		assertLoginRefused("13800000000", "123456");
		Host.login("13800000000", "newpass");
	}

	@Test
	public void changePassword() {
		MainActivity main = mine();
		Host.login();
		click(main, R.id.itv_2);
		SettingActivity setting = Host.follow(SettingActivity.class);
		ListView rows = (ListView) setting.findViewById(R.id.lv);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ChangePasswordActivity change = Host.follow(ChangePasswordActivity.class);
		// The change screen shows the logged-in number.
		assertEquals("13800000000", text(change, R.id.tv1));
		getCode(change, R.id.et);
		type(change, R.id.tv2, "654321");
		type(change, R.id.tv3, "654321");
		click(change, R.id.itv_2);
		// A successful change logs the user out, and the test waits for that rather than for the
		// screen to close.
		Host.await("the change", () -> Global.getUserInstance() == null);
		assertEquals(GUEST, text(main, R.id.tv_name));
		Host.follow(LoginActivity.class);
		assertLoginRefused("13800000000", "123456");
		Host.login("13800000000", "654321");
	}

	@Test
	public void profileAvatar() throws Exception {
		MainActivity main = mine();
		Host.login();
		click(main, R.id.rl_user);
		// peek leaves the intent queued for Host.follow. The intent is kept so main can be handed
		// its result later.
		Intent edit = shadowOf(main).peekNextStartedActivityForResult().intent;
		EditProfileActivity profile = Host.follow(EditProfileActivity.class);
		click(profile, R.id.ll_icon);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File image = new File(profile.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(image);
		// The picked file holds only four bytes, the start of a PNG signature.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		// Answers the ACTION_GET_CONTENT pick with a file Uri, as a picker would.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The profile screen setting RESULT_OK marks the upload as finished.
		Host.await("the new avatar", () -> shadowOf(profile).getResultCode() == Activity.RESULT_OK);
		String url = Global.getUserInstance().getImageurl();
		// The URL must be under Global.URL's upload path and start with the member id 800000001
		// and an underscore.
		assertTrue(url, url.startsWith(Global.URL + "upload/800000001_"));
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
		// The server keeps it: the next login brings the same avatar.
		Global.clearUser();
		Host.login();
		assertEquals(url, Global.getUserInstance().getImageurl());
	}

	@Test
	public void memberCode() throws Exception {
		MainActivity main = mine();
		Host.login();
		click(main, R.id.iv_code);
		BarcodeActivity code = Host.follow(BarcodeActivity.class);
		assertEquals("800000001", text(code, R.id.tv_memid));
		// The barcode image is read back as pixels and decoded with ZXing, so the test checks what
		// the code holds, not just that an image is shown.
		Bitmap bm = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_barcode)).getDrawable()).getBitmap();
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		assertEquals("800000001", new MultiFormatReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
	}

	@Test
	public void shareTheApp() {
		MainActivity main = mine();
		Host.login();
		click(main, R.id.f4_ll6);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and its text ends with a link that
		// carries the logged-in phone number.
		String shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("我正在使用示例诊所手机客户端，一个装在口袋里的医院。\nhttp://share.example/s.jsp?m=13800000000", shared);
	}

	@Test
	public void settingsCacheAndUpdate() throws Exception {
		MainActivity main = mine();
		// A 300 KiB file in Glide's photo cache gives the row a known size. 300 × 1024 = 307200
		// bytes, and 307200 / (1024 × 1024) ≈ 0.293, which matches the expected 0.29M.
		File cached = new File(Glide.getPhotoCacheDir(main), "photo");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[300 * 1024]);
		out.close();
		click(main, R.id.itv_2);
		SettingActivity setting = Host.follow(SettingActivity.class);
		ListView rows = (ListView) setting.findViewById(R.id.lv);
		Host.await("the cache size", () -> "0.29M".equals(desc(rows, 3)));
		// Row 3 clears the cache. Its value must drop to 0.00M, a toast must confirm it and the
		// file must be gone.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		Host.await("the cache to clear", () -> "0.00M".equals(desc(rows, 3)));
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// Row 4 checks for an update, and against this server it reports the latest version.
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		Host.settle();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** The value shown at the right of a settings row. */
	private static String desc(ListView rows, int row) {
		// The row is a laid-out child index, not an adapter position.
		return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_value)).getText().toString();
	}

	@Test
	public void feedback() {
		MainActivity main = mine();
		Host.login();
		click(main, R.id.f4_ll8);
		FeedbackActivity fb = Host.follow(FeedbackActivity.class);
		// Spaces alone count as empty, so the tap is refused with a toast and the screen stays
		// open.
		type(fb, R.id.et, "   ");
		click(fb, R.id.itv_2);
		Host.settle();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
		type(fb, R.id.et, "挂号很方便");
		click(fb, R.id.itv_2);
		Host.await("the feedback", () -> fb.isFinishing());
		assertEquals("提交成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactUs() {
		MainActivity main = mine();
		click(main, R.id.f4_ll10);
		ContactUsActivity contact = Host.follow(ContactUsActivity.class);
		assertEquals("示例诊所", text(contact, R.id.tv2));
		assertEquals("0411-88880000", text(contact, R.id.tv3));
		click(contact, R.id.tv44);
		// The about page is not started at once by the tap, so the test waits for a started intent
		// before following it.
		Host.await("the about page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		WebViewActivity about = Host.follow(WebViewActivity.class);
		assertEquals("关于我们", about.getIntent().getStringExtra("title"));
		// The about page is a WebViewActivity that gets its title and URL as extras.
		assertEquals(Global.URL + "page/aboutus", about.getIntent().getStringExtra("url"));
	}

	@Test
	public void messages() {
		MainActivity main = mine();
		Host.login();
		click(main, R.id.f4_ll5);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SystemMessageActivity.class.getName(), opened.getComponent().getClassName());
		// The messages screen is built from the intent main started, and its controller is kept
		// for pause and resume.
		ActivityController<SystemMessageActivity> sc = Robolectric.buildActivity(SystemMessageActivity.class, opened).setup();
		SystemMessageActivity msgs = sc.get();
		ListView lv = (ListView) msgs.findViewById(R.id.lv);
		Host.await("the messages", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		Host.settle();
		assertEquals("未读2条 已读1条", text(msgs, R.id.tv1));
		// Opening row 1 moves one message from unread to read, which shows after the pause and
		// resume.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		SystemMessageDetailActivity detail = Host.follow(SystemMessageDetailActivity.class);
		Host.await("the message", () -> text(detail, R.id.tv1).length() > 0);
		assertEquals("预约就诊提醒", text(detail, R.id.tv1));
		sc.pause().resume();
		assertEquals("未读1条 已读2条", text(msgs, R.id.tv1));
		// Row 2 is swiped open and its delete button tapped. The adapter shrinks from 4 to 3 and
		// unread falls to 0, so the deleted message was the remaining unread one.
		Host.swipeLeft(lv, 2);
		lv.getChildAt(2).findViewById(R.id.delete).performClick();
		Host.await("the deletion", () -> lv.getAdapter().getCount() == 3);
		assertEquals("未读0条 已读2条", text(msgs, R.id.tv1));
		assertNotEquals("体检报告已出", ((TextView) lv.getChildAt(2).findViewById(R.id.tv_1)).getText().toString());
	}
}
