/*
 * Checks how taps on the system message list change the read counts when a row has been swiped
 * open. The first tap after a swipe must only close the row: no screen starts, the unread marker
 * stays and the counts in tv1 do not change. The second tap opens the detail. Each time, the list
 * screen is paused and resumed before its counts are read.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

/** A tap marks a message read only when it opens the message. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {
	@Before
	public void setUp() {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	private static void tap(ListView lv, int position) {
		// getChildAt takes an index among laid-out children, so the adapter position is shifted by
		// the first visible position.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		int x = row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// A DOWN and UP pair at the row's centre, 50 ms apart, goes through the list's own touch
		// handling, which performItemClick would skip.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	@Test
	public void tapThatClosesASwipedRowLeavesItUnread() {
		Host.login();
		ActivityController<SystemMessageActivity> sc = Robolectric.buildActivity(SystemMessageActivity.class).setup();
		SystemMessageActivity msgs = sc.get();
		ListView lv = (ListView) msgs.findViewById(R.id.lv);
		TextView counts = (TextView) msgs.findViewById(R.id.tv1);
		// Waits for all four adapter rows, then settles so the rows are laid out before the swipe.
		Host.await("the messages", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		Host.settle();
		Host.swipeLeft(lv, 1);
		tap(lv, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The counts are read only after a pause and resume, the same step that later shows the
		// change once the detail has opened.
		sc.pause().resume();
		assertEquals("未读2条 已读1条", counts.getText().toString());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.v_unread).getVisibility());
		tap(lv, 1);
		Host.follow(SystemMessageDetailActivity.class);
		sc.pause().resume();
		assertEquals("未读1条 已读2条", counts.getText().toString());
	}
}
