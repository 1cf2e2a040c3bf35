/*
 * Drives GuideListActivity under Robolectric with a test server and no login. open starts the
 * screen as the body picture does and waits for both the parts list and the symptoms list. tapRow
 * fills a list's rows before tapping one, and goOn presses 继续 and returns the intent it started.
 * The tests cover the part preselected for a region, the symptom ids and body part passed on, and
 * a symptom answer that yields no list.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lantalor.entities.Body;
import com.lantalor.entities.Symptom;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The triage selection: the part preselected for the tapped region, and the symptoms that 继续 takes on. */
@RunWith(RobolectricTestRunner.class)
public class GuideListActivityTest {
	private GuideListActivity screen;
	private ListView parts, symptoms;

	@Before
	public void setUp() {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	/** Opened as the body picture opens it, for a region and a sex ("2" male). */
	private void open(String type, String sex) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideListActivity.class)
				.putExtra("type", type).putExtra("sex", sex);
		screen = Robolectric.buildActivity(GuideListActivity.class, intent).setup().get();
		parts = (ListView) screen.findViewById(R.id.lv0);
		symptoms = (ListView) screen.findViewById(R.id.lv1);
		// Both adapters arrive from the server; settle then runs what their loading left pending.
		Host.await("the symptoms", () -> parts.getAdapter() != null && symptoms.getAdapter() != null);
		Host.settle();
	}

	private static void tapRow(ListView lv, int position) {
		// Creates the row views, so getChildAt returns a row to click.
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	private String symptom(int position) {
		return ((Symptom) symptoms.getAdapter().getItem(position)).getSymptomname();
	}

	/** 继续: the screen it opens, or null. */
	private Intent goOn() {
		screen.findViewById(R.id.itv_2).performClick();
		// Null when the press started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void preselectsTheFirstPartOfTheTappedRegion() {
		open("abdomen", "2");
		assertEquals("腹部", ((Body) parts.getAdapter().getItem(parts.getCheckedItemPosition())).getBodypartname());
		// Four symptoms under 腹部, the first being 腹痛.
		assertEquals(4, symptoms.getAdapter().getCount());
		assertEquals("腹痛", symptom(0));
	}

	@Test
	public void continueTakesTheCheckedSymptomsOfThePartShown() {
		open("head", "2");
		tapRow(symptoms, 0);
		tapRow(symptoms, 1);
		// The second tap unchecks row 1, so only S01 is passed on.
		tapRow(symptoms, 1);
		Intent it = goOn();
		assertEquals(GuideListActivity2.class.getName(), it.getComponent().getClassName());
		assertEquals("S01", it.getStringExtra("params"));
		assertEquals("head", it.getStringExtra("bodypart"));

		// Switching to the chest part leaves no symptom checked.
		tapRow(parts, 2);
		// Waits until the list shows the chest's symptoms.
		Host.await("the chest symptoms", () -> "胸痛".equals(symptom(0)));
		assertNull(goOn());
		assertEquals("请选择症状继续", ShadowToast.getTextOfLatestToast());

		tapRow(symptoms, 1);
		tapRow(symptoms, 3);
		it = goOn();
		// The two ids come joined by ", " in no fixed order, so they are compared as sets.
		assertEquals(new HashSet<String>(Arrays.asList("S10", "S12")),
				new HashSet<String>(Arrays.asList(it.getStringExtra("params").split(", "))));
		assertEquals("chest", it.getStringExtra("bodypart"));
		// The sex from the opening intent is passed on.
		assertEquals("2", it.getStringExtra("sex"));
	}

	@Test
	public void symptomDataThatParsesToNoList_continueAsksForASymptom() throws Exception {
		// A server that answers symptom requests with a JSON empty string and part requests with a
		// single head entry.
		HttpServer server = Host.answer(request -> request.contains("bodypartsymptom") ? "\"\""
				: "[{\"bodypart\":\"head\",\"bodypartname\":\"头部\",\"bodygra\":\"head\"}]");
		try {
			open("head", "2");
			assertEquals(0, symptoms.getAdapter().getCount());
			assertNull(goOn());
			assertEquals("请选择症状继续", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopped in finally, so it stops even when an assertion fails.
			server.stop(0);
		}
	}
}
