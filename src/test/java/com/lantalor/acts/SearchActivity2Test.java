/*
 * Checks that the search results list leaves its refreshing state when the refresh request cannot
 * reach the server. The server runs only for the first load and is stopped before the gesture. A
 * simulated drag then pulls the list header down far enough to start a refresh.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.adonis.ui.XListView;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull to refresh of the search results ends when the request fails, too. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {
	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void failedRefreshEnds() {
		Host.startServer();
		SearchActivity2 found = Robolectric.buildActivity(SearchActivity2.class, new Intent().putExtra("keyword", "发热"))
				.setup().get();
		XListView lv = (XListView) found.findViewById(R.id.lv);
		Host.await("the results", () -> lv.getAdapter() != null);
		TextView hint = (TextView) lv.findViewById(R.id.xlv_header_hint);
		// Stopping the server here makes the refresh that the drag starts fail.
		Host.stopServer();
		int x = lv.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		// The finger goes down 10px from the top at mid-width. It moves 40px per step for ten
		// steps, to y=410, and lifts there, a 400px pull.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int k = 1; k <= 10; k++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, 10 + k * 40, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 410, 0));
		// This is checked right after the lift, before the failed reply can end the refresh.
		assertEquals("正在刷新...", hint.getText().toString());
		Host.await("the refresh to end", () -> "下拉刷新".equals(hint.getText().toString()));
	}
}
