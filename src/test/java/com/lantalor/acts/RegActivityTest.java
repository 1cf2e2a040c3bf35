/*
 * Drives RegActivity under Robolectric with a test server and a logged-in user. The screen shows a
 * rooms list and a slots list, and setUp waits until the first slot shows 心血管内科, so every test
 * starts from loaded data. Tapping a slot with places opens RegInfoActivity with the slot as extra
 * "info". started pulls the next launched intent off the application's queue, so each call
 * consumes one launch. The tests cover a full slot, the picked date, and a booking that takes the
 * last place.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalor.entities.Family;
import com.lantalor.entities.RoomDetail;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Which slot can be booked: only one with places left opens the booking form, for the chosen room and date. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {
	private ActivityController<RegActivity> controller;
	private RegActivity reg;
	private ListView rooms, slots;

	@Before
	public void setUp() {
		Host.startServer();
		Host.login();
		// MainActivity's 预约挂号 tab starts it with a plain intent
		controller = Robolectric.buildActivity(RegActivity.class).setup();
		reg = controller.get();
		rooms = (ListView) reg.findViewById(R.id.lv_room);
		slots = (ListView) reg.findViewById(R.id.lv_roomdetail);
		slot(0, "心血管内科");
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void fullSlotOpensNothing() {
		click(rooms, 1);
		// Room 1 lists 骨科 second, marked 约满.
		View full = slot(1, "骨科");
		assertEquals("约满", ((TextView) full.findViewById(R.id.tv_2)).getText().toString());
		click(slots, 1);
		// Tapping a full slot starts nothing.
		assertNull(started());
		click(slots, 0);
		// The open slot above it carries department K0201.
		assertEquals("K0201", booked().getDepttwo());
	}

	@Test
	public void pickedDateGoesToTheForm() {
		Button date = (Button) reg.findViewById(R.id.btn_date);
		date.performClick();
		// The date button opens a popup list; picking row 2 reloads the slots for that date.
		click((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 2);
		// The reload is done when the first slot's tv_3 ends with the button's new text.
		Host.await("the slots of that date", () -> ((TextView) slot(0, "心血管内科").findViewById(R.id.tv_3)).getText().toString()
				.endsWith(date.getText().toString()));
		click(slots, 0);
		// The form gets the date that the button shows.
		assertEquals(date.getText().toString(), booked().getProdatename());
	}

	@Test
	public void bookingTheLastPlaceFillsTheSlot() {
		click(slots, 2);
		// The form is built from the intent that the tap on slot 2 started.
		RegInfoActivity info = Robolectric.buildActivity(RegInfoActivity.class, started()).setup().get();
		Family patient = new Family();
		patient.setName("张伟");
		patient.setMedguid("G0001");
		info.findViewById(R.id.rl_patient).performClick();
		// rl_patient started the patient chooser; its result is handed back with a chosen patient,
		// as the chooser would return it.
		shadowOf(info).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("family", patient));
		info.findViewById(R.id.tvb).performClick();
		info.findViewById(R.id.btn_submit).performClick();
		Host.await("the booking", () -> info.isFinishing());
		// Discards what the booking started, so the null check below sees only later launches.
		started();
		// Going back through the lifecycle to resumed reloads the slots.
		controller.pause().stop().restart().start().resume();
		Host.await("the full slot", () -> "约满".equals(((TextView) slot(2, "呼吸内科").findViewById(R.id.tv_2)).getText().toString()));
		click(slots, 2);
		// The slot just booked is now full, so it opens nothing.
		assertNull(started());
	}

	/** The slot row at this position once the list shows that department there. */
	private View slot(int position, String depttwoname) {
		// Waits for enough rows and the right department, so a half-loaded or old list is not
		// read.
		Host.await(depttwoname, () -> slots.getChildCount() > position
				&& depttwoname.equals(((TextView) slots.getChildAt(position).findViewById(R.id.tv_1)).getText().toString()));
		return slots.getChildAt(position);
	}

	private static void click(ListView lv, int position) {
		Host.await("row " + position, () -> lv.getChildCount() > position);
		// Passes the adapter's row id as the click id.
		lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The slot that the booking form was opened with. */
	private static RoomDetail booked() {
		Intent intent = started();
		// Fails unless the launch was the booking form.
		assertEquals(RegInfoActivity.class.getName(), intent.getComponent().getClassName());
		return (RoomDetail) intent.getSerializableExtra("info");
	}
}
