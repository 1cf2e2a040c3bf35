/*
 * Checks ETActivity's due-date result by turning its year, month and day wheels with synthetic
 * drags, pressing done and reading the popup it opens. turn moves one wheel by touch events;
 * dueDate sets all three in order and returns the popup text. The assertions show the rule: add
 * nine months, clamp the day to the target month's length, then add seven days.
 */
package com.rentatec.thm.acts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.wheel.WheelView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Year;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The due-date rule: nine months and seven days on from the chosen date, as the wheels pick it. */
@RunWith(RobolectricTestRunner.class)
public class ETActivityTest {
	/** This year: the year wheel runs from last year to fifty years on. */
	private static final int Y = LocalDate.now().getYear();
	private ETActivity et;

	@Before
	public void setUp() {
		Host.startServer();
		et = Robolectric.buildActivity(ETActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	/** Drags the wheel until the item is in the middle, holds still, and lets go. */
	private static void turn(WheelView w, int item) {
		long t = SystemClock.uptimeMillis();
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f;
		// Dragging down moves to earlier items, so the finger moves down (+4) when the wanted item
		// comes before the current one.
		int step = w.getCurrentItem() > item ? 4 : -4;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The first move jumps 10 steps (40 px), then 4 px at a time; a distance of 5000 px bounds
		// the drag if the item is never reached.
		for (y += 10 * step; w.getCurrentItem() != item && Math.abs(y) < 5000; y += step) {
			w.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// A last move at the same spot a second later leaves no speed, so lifting does not fling
		// the wheel; idleFor then lets it settle.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The due date that the screen shows for a last period that began on y-m-d. */
	private String dueDate(int y, int m, int d) {
		// The year wheel starts at last year, hence the index y − (Y − 1); months and days are
		// zero-based.
		turn((WheelView) et.findViewById(R.id.year), y - (Y - 1));
		turn((WheelView) et.findViewById(R.id.month), m - 1);
		turn((WheelView) et.findViewById(R.id.day), d - 1);
		et.findViewById(R.id.done).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The content view is still read after dismissing.
		popup.dismiss();
		return ((TextView) popup.getContentView().findViewById(R.id.tv_test_result)).getText().toString();
	}

	@Test
	public void rollsOverAtTheTargetMonthsLength() {
		// 10-25 plus nine months is 7-25; seven more days pass July's 31 days to 8-1.
		assertEquals((Y + 1) + "年8月1日", dueDate(Y, 10, 25));
		assertEquals((Y + 1) + "年4月30日", dueDate(Y, 7, 23));
		assertEquals((Y + 1) + "年5月1日", dueDate(Y, 7, 24));
		assertEquals((Y + 1) + "年1月1日", dueDate(Y, 3, 25));
		assertEquals(Y + "年12月21日", dueDate(Y, 3, 14));
		// There is no April 31, so it becomes April 30, and seven days later is May 7.
		assertEquals((Y + 1) + "年5月7日", dueDate(Y, 7, 31));
		assertEquals((Y + 1) + "年10月7日", dueDate(Y, 12, 31));
	}

	@Test
	public void februaryFollowsLeapYears() {
		int leap = Y + 1;
		// The first leap year after this one, so the February of the leap − 1 cases falls in a
		// leap year.
		while (!Year.isLeap(leap)) {
			leap++;
		}
		// 5-22 plus nine months is Feb 22, and seven more days is Feb 29 only in a leap year; a
		// year later it gives Mar 1.
		assertEquals(leap + "年2月29日", dueDate(leap - 1, 5, 22));
		assertEquals(leap + "年3月1日", dueDate(leap - 1, 5, 23));
		assertEquals((leap + 1) + "年3月1日", dueDate(leap, 5, 22));
		// 5-31 clamps to Feb 29 or Feb 28, and both reach Mar 7.
		assertEquals(leap + "年3月7日", dueDate(leap - 1, 5, 31));
		assertEquals((leap + 1) + "年3月7日", dueDate(leap, 5, 31));
	}
}
