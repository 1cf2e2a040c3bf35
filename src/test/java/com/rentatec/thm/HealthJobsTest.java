/*
 * Runs booking, registration, patient, medical-file and address flows end to end. setUp starts the
 * server and logs in before MainActivity is built. Tests move between screens by tapping and
 * following the intents started. back() replays each child screen's result to its caller. Rows are
 * found by adapter position through row(), which waits for layout, so positions count any header
 * rows.
 */
package com.rentatec.thm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.SingleChoiceChooser;
import com.lantalor.acts.AddAddressActivity;
import com.lantalor.acts.AddFamilyActivity;
import com.lantalor.acts.AddressActivity;
import com.lantalor.acts.ChooseFamilyActivity;
import com.lantalor.acts.ChooseFileFamilyActivity;
import com.lantalor.acts.FileActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MapActivity;
import com.lantalor.acts.ModifyAddressActivity;
import com.lantalor.acts.ModifyFamilyActivity;
import com.lantalor.acts.MyFamilyActivity;
import com.lantalor.acts.MyRegisterActivity;
import com.lantalor.acts.MyRegisterInfoActivity;
import com.lantalor.acts.RegActivity;
import com.lantalor.acts.RegInfoActivity;
import com.lantalor.acts.SettingActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;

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

/** Booking, my registrations, patients, medical files and addresses, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Host.startServer();
		Host.login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void booking() {
		main.findViewById(R.id.tab_reg).performClick();
		RegActivity reg = Host.follow(RegActivity.class);
		ListView slots = (ListView) reg.findViewById(R.id.lv_roomdetail);
		// Row 2 of the slot list opens the booking form for 呼吸内科.
		click(slots, 2);
		RegInfoActivity info = Host.follow(RegInfoActivity.class);
		assertEquals("呼吸内科", text(info, R.id.tv_2));
		info.findViewById(R.id.tvb).performClick();
		info.findViewById(R.id.btn_submit).performClick();
		// With no patient chosen, submit is refused first, even though tvb was tapped.
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.rl_patient).performClick();
		ChooseFamilyActivity choose = Host.follow(ChooseFamilyActivity.class);
		// Ticks iv_check on row 2 of the patient list, then hands the choice back to the form.
		row((ListView) choose.findViewById(R.id.lv), 2).findViewById(R.id.iv_check).performClick();
		back(info, choose);
		assertEquals("张小雨", text(info, R.id.tv_patient));
		((CheckBox) info.findViewById(R.id.cb)).setChecked(false);
		info.findViewById(R.id.btn_submit).performClick();
		assertEquals("您必须同意预约规则才能挂号", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.tvb).performClick();
		info.findViewById(R.id.btn_submit).performClick();
		// A booking ends with the form closing and MyRegisterActivity starting, and its first row
		// shows the new booking.
		Host.await("the booking", () -> info.isFinishing());
		MyRegisterActivity mine = Host.follow(MyRegisterActivity.class);
		View first = row((ListView) mine.findViewById(R.id.lv), 1);
		assertEquals("呼吸内科  普通门诊", ((TextView) first.findViewById(R.id.tv_1)).getText().toString());
		assertEquals("就诊人：张小雨", ((TextView) first.findViewById(R.id.tv_3)).getText().toString());
	}

	@Test
	public void myRegistrations() {
		MyRegisterActivity mine = account(R.id.f4_ll3, MyRegisterActivity.class);
		click((ListView) mine.findViewById(R.id.lv), 1);
		MyRegisterInfoActivity info = Host.follow(MyRegisterInfoActivity.class);
		assertEquals("R202403120001", text(info, R.id.tv_7));
		assertNotNull(((ImageView) info.findViewById(R.id.iv_num)).getDrawable());
		// Menu item 0 shares through a chooser that wraps a send intent, and the sent text names
		// the department.
		menu(info, 0);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("预约科室:呼吸内科"));
		// Menu item 1 deletes after a confirm dialog. The screen closes, and once the list gets
		// the result it shows its empty view.
		menu(info, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Host.await("the delete", () -> info.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		back(mine, info);
		Host.await("the empty list", () -> mine.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void patients() {
		MyFamilyActivity family = settings(1, MyFamilyActivity.class);
		ListView lv = (ListView) family.findViewById(R.id.lv);
		family.findViewById(R.id.itv_2).performClick();
		AddFamilyActivity add = Host.follow(AddFamilyActivity.class);
		add.findViewById(R.id.tv1).performClick();
		// The relationship picker is a SingleChoiceChooser dialog, and option 2 is 父母.
		Host.await("the relationships", () -> ShadowDialog.getLatestDialog() instanceof SingleChoiceChooser);
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options), 2);
		assertEquals("父母", text(add, R.id.tv1));
		((EditText) add.findViewById(R.id.et1)).setText("张建国");
		((EditText) add.findViewById(R.id.et2)).setText("11010119550101123");
		add.findViewById(R.id.itv_2).performClick();
		assertEquals("身份证位数不正确", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et2)).setText("11010119550101123X");
		add.findViewById(R.id.itv_2).performClick();
		Host.await("the new patient", () -> add.isFinishing());
		back(family, add);
		// The new patient appears at position 3.
		assertEquals("张建国", ((TextView) row(lv, 3).findViewById(R.id.tv_name)).getText().toString());

		click(lv, 3);
		ModifyFamilyActivity modify = Host.follow(ModifyFamilyActivity.class);
		((EditText) modify.findViewById(R.id.et)).setText("13900000001");
		modify.findViewById(R.id.itv_2).performClick();
		Host.await("the new phone", () -> modify.isFinishing());
		back(family, modify);
		Host.settle();
		// Reopening row 3 after settling shows the saved phone, so the change was kept.
		click(lv, 3);
		assertEquals("13900000001", text(Host.follow(ModifyFamilyActivity.class), R.id.et));

		// The left swipe must scroll the row open, with getScrollX above 0, before its delete
		// button is tapped; the adapter count then falls to 3.
		View open = swipe(lv, 3);
		assertTrue(open.getScrollX() > 0);
		open.findViewById(R.id.delete).performClick();
		Host.await("the delete", () -> lv.getAdapter().getCount() == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void medicalFiles() {
		FileActivity files = account(R.id.f4_ll2, FileActivity.class);
		ListView lv = (ListView) files.findViewById(R.id.lv);
		assertEquals("门诊病历 呼吸内科 急性支气管炎", ((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(3, lv.getCount());
		// tv22 switches the list to the second kind of file. Choosing patient row 2 then narrows
		// it to that patient's files, and the count drops from 3 to 2.
		files.findViewById(R.id.tv22).performClick();
		Host.await("the second kind", () -> "体检报告 年度健康体检".equals(((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString()));
		files.findViewById(R.id.itv_2).performClick();
		ChooseFileFamilyActivity choose = Host.follow(ChooseFileFamilyActivity.class);
		click((ListView) choose.findViewById(R.id.lv), 2);
		back(files, choose);
		Host.await("the patient's files", () -> "检查报告 血常规".equals(((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString()));
		assertEquals(2, lv.getCount());
	}

	@Test
	public void addresses() {
		AddressActivity addresses = settings(2, AddressActivity.class);
		ListView lv = (ListView) addresses.findViewById(R.id.lv);
		addresses.findViewById(R.id.itv_2).performClick();
		AddAddressActivity add = Host.follow(AddAddressActivity.class);
		// The location comes from MapActivity: the name and city are typed there and handed back
		// to fill textView5.
		add.findViewById(R.id.rel_1).performClick();
		MapActivity map = Host.follow(MapActivity.class);
		((EditText) map.findViewById(R.id.et_name)).setText("星海广场");
		((EditText) map.findViewById(R.id.et_shi)).setText("大连市");
		map.findViewById(R.id.itv_2).performClick();
		back(add, map);
		assertEquals("星海广场", text(add, R.id.textView5));
		((EditText) add.findViewById(R.id.tv_name)).setText("李娜");
		((EditText) add.findViewById(R.id.et_telno)).setText("13900000002");
		// rb_2 is the choice that later shows as 女士.
		add.findViewById(R.id.rb_2).performClick();
		add.findViewById(R.id.itv_2).performClick();
		// With the house number empty, saving is refused.
		assertEquals("门牌号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_addressno)).setText("1号楼101");
		add.findViewById(R.id.itv_2).performClick();
		Host.await("the new address", () -> add.isFinishing());
		back(addresses, add);
		View second = row(lv, 2);
		assertEquals("李娜 女士 星海广场 1号楼101", texts(second, R.id.tv_1, R.id.tv_2, R.id.tv_4, R.id.tv_5));
		// Only row 1, the existing default, shows the default marker; the new address at row 2 has
		// it INVISIBLE.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_defalut).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_defalut).getVisibility());

		click(lv, 2);
		ModifyAddressActivity modify = Host.follow(ModifyAddressActivity.class);
		((EditText) modify.findViewById(R.id.et_addressno)).setText("2号楼202");
		modify.findViewById(R.id.itv_2).performClick();
		Host.await("the change", () -> modify.isFinishing());
		back(addresses, modify);
		// The row is read only once it shows the new number, and then all four texts are compared.
		Host.await("the changed row", () -> "2号楼202".equals(((TextView) row(lv, 2).findViewById(R.id.tv_5)).getText().toString()));
		assertEquals("李娜 女士 星海广场 2号楼202", texts(row(lv, 2), R.id.tv_1, R.id.tv_2, R.id.tv_4, R.id.tv_5));

		// Deleting row 1, the default, leaves two adapter rows with the new address first.
		View open = swipe(lv, 1);
		assertTrue(open.getScrollX() > 0);
		open.findViewById(R.id.delete).performClick();
		Host.await("the delete", () -> lv.getAdapter().getCount() == 2);
		assertEquals("李娜", ((TextView) row(lv, 1).findViewById(R.id.tv_1)).getText().toString());
	}

	@Test
	public void deletesAnsweredOutOfStep() {
		// Runs the two-delete race on the patient list and then on the address list. The address
		// list first needs a second address, added through Global.addaddress; its reply calls
		// onRefresh so the list reaches three rows.
		MyFamilyActivity family = settings(1, MyFamilyActivity.class);
		deleteBoth((ListView) family.findViewById(R.id.lv));
		AddressActivity addresses = settings(2, AddressActivity.class);
		ListView lv = (ListView) addresses.findViewById(R.id.lv);
		Global.addaddress(addresses, "辽宁省", "大连市", "沙河口区", "", "", "星海广场", "1号楼101", "李娜", "13900000002", "女士", new MStringCallback() {
			public void onError(Call call, Exception e) {
			}

			public void onResponse(JSONObject response) {
				addresses.onRefresh();
			}
		});
		Host.await("the second address", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		deleteBoth(lv);
	}

	/** Taps delete on the first two rows before either reply arrives; both rows go. */
	private static void deleteBoth(ListView lv) {
		// Both views are taken before either tap, while positions 1 and 2 still hold the two
		// entries, and the list must end with one adapter row.
		View first = row(lv, 1), second = row(lv, 2);
		first.findViewById(R.id.delete).performClick();
		second.findViewById(R.id.delete).performClick();
		Host.await("both deletes", () -> lv.getAdapter().getCount() == 1);
	}

	/** Opens a row of the settings screen (the account tab's title bar button). */
	private <T extends Activity> T settings(int position, Class<T> cls) {
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.itv_2).performClick();
		// The settings row positions used here are 1 for MyFamilyActivity and 2 for
		// AddressActivity.
		click((ListView) Host.follow(SettingActivity.class).findViewById(R.id.lv), position);
		return Host.follow(cls);
	}

	/** Swipes the row at this position to the left, as a finger does, and returns it. */
	private static View swipe(ListView lv, int position) {
		View row = row(lv, position);
		// Starts 20px inside the right edge at the row's middle. It moves left 40px in each of
		// five steps, 200px in all, 10 ms apart, and lifts at x − 200, 60 ms after the down.
		float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
		return row;
	}

	/** Opens a row of the account tab. */
	private <T extends Activity> T account(int id, Class<T> cls) {
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(id).performClick();
		return Host.follow(cls);
	}

	/** Opens the title bar's drop-down menu and picks an item. */
	private static void menu(Activity a, int position) {
		a.findViewById(R.id.itv_2).performClick();
		// The menu is the latest PopupWindow, and its content view is a ListView of the items.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(items, position);
	}

	/** Taps the list row at this position (header included), once it is laid out. */
	private static void click(ListView lv, int position) {
		View row = row(lv, position);
		// The item id is the one the adapter reports for that position, so listeners get the same
		// id as from a tap.
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
	}

	private static View row(ListView lv, int position) {
		// getChildAt counts laid-out children from the first visible position, so this waits until
		// enough children exist; the position must be on screen.
		Host.await("row " + position, () -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Hands the result that the child screen set back to its caller. */
	private static void back(Activity caller, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult finds the caller's pending for-result request by the child's starting
		// intent, then delivers the child's result code and data.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String texts(View row, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Joins the texts with single spaces, with none before the first.
			b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return b.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
