/*
 * Runs the app's launch path once and prints the home tab instead of asserting anything. Each
 * screen is followed from the one before, and the walk waits for the ads and the headline to load
 * before printing. print then walks the home tab's views depth first.
 */
package com.rentatec.thm;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lantalor.acts.MainActivity;
import com.lantalor.acts.SplashActivity2;
import com.rentatec.thm.acts.NewbieActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the launcher screen as Android would (Global is the application), runs
 * through the splash and, on this first run, the newbie pages to MainActivity, and prints what its
 * first tab shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void start() {
		Host.startServer();
		SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		// The splash finishes by itself, and the screen it started is then followed.
		Host.await("the splash to end", () -> splash.isFinishing());
		NewbieActivity newbie = Host.follow(NewbieActivity.class);
		ViewPager pages = (ViewPager) newbie.findViewById(R.id.viewPager);
		// Jumps to page 3 without animation; then every page child with a click listener is
		// clicked, after which MainActivity is followed.
		pages.setCurrentItem(3, false);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				pages.getChildAt(i).performClick();
			}
		}
		MainActivity main = Host.follow(MainActivity.class);
		TextSwitcher ts = (TextSwitcher) main.findViewById(R.id.ts);
		ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
		Host.await("the home tab to fill", () -> ads.getAdapter() != null
				&& ((TextView) ts.getCurrentView()).getText().length() > 0);
		System.out.println("== " + ((TextView) main.findViewById(R.id.titlebar_title)).getText() + " ==");
		System.out.println("广告轮播: " + ads.getAdapter().getCount() + " 张");
		System.out.println("头条: " + ((TextView) ts.getCurrentView()).getText());
		View home = ts;
		// Climbs from the headline switcher up to the child of the vp pager that holds it, the
		// home tab's root.
		while (home.getParent() != main.findViewById(R.id.vp)) {
			home = (View) home.getParent();
		}
		print(home);
	}

	private static void print(View v) {
		// Hidden subtrees are skipped, and so is the TextSwitcher, whose headline is printed
		// above.
		if (v.getVisibility() != View.VISIBLE || v instanceof TextSwitcher) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
