package com.lantalor.acts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.BaseFragmentListener;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.ContactUs;
import com.lantalor.entities.HotLine;
import com.lantalor.frags.Fragment1x;
import com.lantalor.frags.Fragment4x;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the home and account tabs under one title bar, plus the booking entry. It is a
 * plain FragmentActivity on purpose, so the "com.adonis.shutdownact.thm" broadcast that closes a
 * chain of screens stops here.
 */
public class MainActivity extends FragmentActivity {
	private static MainActivity instance;

	private AQuery aq;
	private ViewPager vp;
	/** The pages as the pager really holds them (also after a restore). 0 home, 1 account. */
	private BaseFragment[] frags = new BaseFragment[2];
	/** The page on screen; null until the pager has shown one. */
	private BaseFragment shown;
	private TextView[] tabs;
	private BroadcastReceiver refreshReceiver;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may already re-attach restored fragments.
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		aq = new AQuery(this);
		initTabs();
		initViewPager();

		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (BaseFragment f : frags) {
					if (f != null && f.getView() != null) {
						f.refreshUI(intent);
					}
				}
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter("com.adonis.refresh.thm"),
				"com.rentatec.thm.permission.REFRESH", null);

		requestContactUs();
		requestHotLine();
	}

	private void initTabs() {
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_reg), (TextView) findViewById(R.id.tab_mine) };
		tabs[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(0, false);
			}
		});
		// Booking has no page of its own: RegActivity is the complete booking screen.
		tabs[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RegActivity.class));
			}
		});
		tabs[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(1, false);
			}
		});
	}

	private void initViewPager() {
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new Fragment1x() : new Fragment4x();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object o = super.instantiateItem(container, position);
				frags[position] = (BaseFragment) o;
				return o;
			}

			/** Called by the pager with the page on screen, also after a swipe or a restore. */
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				if (object != null && object != shown) {
					shown = (BaseFragment) object;
					selectTab(position);
					setBaseFragmentListener(shown);
				}
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		selectTab(vp.getCurrentItem());
	}

	private void selectTab(int page) {
		int purple = getResources().getColor(R.color.app_purpletext);
		int grey = getResources().getColor(R.color.grey);
		tabs[0].setTextColor(page == 0 ? purple : grey);
		tabs[1].setTextColor(grey);
		tabs[2].setTextColor(page == 1 ? purple : grey);
	}

	/**
	 * Puts the fragment's title (none: the app name) and right button (icon and action; none:
	 * hidden) on the title bar. A page that is not the one shown leaves the bar alone.
	 */
	public void setBaseFragmentListener(BaseFragmentListener listener) {
		if (shown != null && shown != listener) {
			return;
		}
		String title = listener.setParentTitle();
		aq.find(R.id.titlebar_title).text(title == null ? getString(R.string.app_name) : title);
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		int res = listener.setParentRightButtonBackgroundRes();
		final Runnable r = listener.bindParentRightRunnable();
		if (res == 0 || r == null) {
			itv2.setVisibility(View.INVISIBLE);
			itv2.setOnClickListener(null);
		} else {
			itv2.setImageResource(res);
			itv2.setVisibility(View.VISIBLE);
			itv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					r.run();
				}
			});
		}
	}

	private void requestContactUs() {
		Global.getContactUs(this, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					Global.contactUs = JsonUtils.parse2Obj(response.getString("data"), ContactUs.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestHotLine() {
		Global.getHotLine(this, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					Global.hotLine = JsonUtils.parse2Obj(response.getString("data"), HotLine.class);
					Global.writeHotLine(Global.hotLine);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		// A newer MainActivity (restarted with CLEAR_TASK) may already have taken the slot.
		if (instance == this) {
			instance = null;
		}
	}
}
