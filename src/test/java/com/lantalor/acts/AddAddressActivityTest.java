/*
 * Drives AddAddressActivity under Robolectric against a local test server, started and logged in
 * before each test and stopped after it. One test walks the form through its refusals one at a
 * time, each save expecting a given toast while the screen stays open. The other picks a place
 * through MapActivity, saves, and reads the new row back from AddressActivity's list. pickPlace
 * passes MapActivity's result back into the form itself, so the form sees the place as it would
 * after returning from the map.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The add-address checks, and what is saved: the place picked on the map and the checked 先生/女士. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
	private AddAddressActivity add;

	@Before
	public void setUp() {
		Host.startServer();
		Host.login();
		// AddressActivity and ChooseAddressActivity open it with a plain intent
		add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void checksInOrder() {
		// With every text field valid but no place picked, the place check answers first.
		fill("1号楼101", "李娜", "13900000002");
		save("请选择收货地址");
		pickPlace();
		// From here a place is set, so each fill below breaks exactly one field.
		fill("", "李娜", "13900000002");
		save("门牌号不能为空");
		// A lone space still counts as no contact.
		fill("1号楼101", " ", "13900000002");
		save("联系人不能为空");
		fill("1号楼101", "李娜", "");
		save("手机号不能为空");
		// Ten digits, one short of eleven.
		fill("1号楼101", "李娜", "1390000000");
		save("手机号位数不正确");
	}

	@Test
	public void savesThePickedPlaceAndTheCheckedSex() {
		pickPlace();
		TextView place = (TextView) add.findViewById(R.id.textView5);
		assertEquals("星海广场", place.getText().toString());
		// Once a place is picked, its text takes the hei colour.
		assertEquals(add.getResources().getColor(R.color.hei), place.getCurrentTextColor());
		fill("1号楼101", "李娜", "13900000002");
		// No sex is tapped, so the 先生 checked below is the one the form starts with.
		add.findViewById(R.id.itv_2).performClick();
		// The screen finishing is the sign that the save went through.
		Host.await("the new address", () -> add.isFinishing());
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The new address is expected as the third row, so the wait is for that row to exist.
		Host.await("the list", () -> lv.getChildCount() > 2);
		assertEquals("李娜", ((TextView) lv.getChildAt(2).findViewById(R.id.tv_1)).getText().toString());
		assertEquals("先生", ((TextView) lv.getChildAt(2).findViewById(R.id.tv_2)).getText().toString());
		assertEquals("星海广场", ((TextView) lv.getChildAt(2).findViewById(R.id.tv_4)).getText().toString());
	}

	/** Picks a place on MapActivity, as the 收货地址 row does. */
	private void pickPlace() {
		add.findViewById(R.id.rel_1).performClick();
		// The click on rel_1 started MapActivity; taking that intent builds the map with the same
		// extras and lets receiveResult match the request.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		((EditText) map.findViewById(R.id.et_name)).setText("星海广场");
		((EditText) map.findViewById(R.id.et_qu)).setText("沙河口区");
		map.findViewById(R.id.itv_2).performClick();
		// Hands the map's result code and data to the form as its activity result.
		shadowOf(add).receiveResult(intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	private void fill(String addressno, String contact, String telno) {
		((EditText) add.findViewById(R.id.et_addressno)).setText(addressno);
		((EditText) add.findViewById(R.id.tv_name)).setText(contact);
		((EditText) add.findViewById(R.id.et_telno)).setText(telno);
	}

	/** Saves and expects this refusal, with the screen still open. */
	private void save(String toast) {
		// Cleared first so a toast from an earlier save cannot pass the check.
		ShadowToast.reset();
		add.findViewById(R.id.itv_2).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
