package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The goods images scroll by themselves while the screen lives, and stop once it is left. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {
	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void leavingStopsTheImageScroll() {
		Host.startServer();
		ActivityController<GoodDetailActivity> controller = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("id", "P101")).setup();
		ViewPager images = (ViewPager) controller.get().findViewById(R.id.viewPager);
		Host.await("the images", () -> images.getAdapter() != null);
		controller.pause().stop().destroy();
		// What is left after a while of app time would go on for ever: the scroll posts itself again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
