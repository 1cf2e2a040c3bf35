/*
 * Shows the smart triage screen: a body figure chosen by sex, a two-page pager holding one guide
 * fragment per sex, and a title bar that links to the symptom list. onCreate registers a broadcast
 * receiver, builds the title bar, wires the two sex tabs and the rotate button, then attaches the
 * pager and shows a notice dialog. The sex tabs keep the visible figure, the pager page and the
 * sex code in step, and the list link passes that code on. The receiver listens for the action
 * that the disease detail screen's finish button broadcasts, and it is unregistered in onDestroy.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.adonis.broadcast.ABroadCastReceiver;
import com.adonis.ui.AlertDialog;
import com.adonis.ui.ImageTextView;
import com.adonis.ui.MViewPager;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.listener.MDialogListener;
import com.lantalor.frags.GuideFragment1;
import com.lantalor.frags.GuideFragment2;
import com.rentatec.thm.R;

/**
 * 智能导诊界面
 */
public class GuideActivity extends FragmentActivity {
	/**
	 * These point at the fragments the pager actually shows, because instantiateItem overwrites
	 * them, so the rotate button reaches the fragment on screen.
	 */
	private GuideFragment1 fragment1;
	private GuideFragment2 fragment2;
	private MViewPager mViewPager;
	private ViewStub vs1, vs2;
	private TextView tv1, tv2;
	private ABroadCastReceiver shutdownActReceiver;
	/**
	 * This is the sex code sent to the symptom list. "2" goes with the first tab, its figure and
	 * page 0, and "1" goes with the second tab and page 1. It starts at "2" to match the first
	 * tab, which is shown at launch.
	 */
	private String sex = "2";// 性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		shutdownActReceiver = new ABroadCastReceiver(this);
		// The filter matches the action that GuideDiseaseDetailActivity broadcasts from its finish
		// button, and this registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(shutdownActReceiver, new IntentFilter("com.adonis.shutdownact.thm"));
		initTitlebar();
		// initViews wires listeners that use mViewPager and the fragment fields, which
		// initViewPager sets just after it. This works because those listeners only run on clicks
		// after onCreate returns.
		initViews();
		initViewPager();
		showDialog();
	}

	private void showDialog() {
		// Both callbacks are empty, so the dialog only informs and neither answer changes any
		// state here.
		new AlertDialog(this, "点击人体图上的相应部位，选择症状、伴随症状、病史记录等信息，查看可能疾病和推荐就诊科室。\n\n该测试结果仅供参考，可能产生误诊、漏诊，如有疑问请咨询导医台工作人员。", new MDialogListener() {

			@Override
			public void onYes() {

			}

			@Override
			public void onNO() {

			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This must stay paired with the registration in onCreate, or the receiver would outlive
		// the activity and Android would report it as leaked.
		unregisterReceiver(shutdownActReceiver);
	}

	private void initViewPager() {
		// These instances are kept so the rotate button can call performRotation on the page
		// shown. The adapter returns these same objects; after a recreation the pager reuses the
		// restored fragments instead, and instantiateItem keeps those.
		fragment1 = new GuideFragment1();
		fragment2 = new GuideFragment2();

		mViewPager = (MViewPager) findViewById(R.id.mvp);
		mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
	}

	private void initTitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("智能导诊");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("列表导诊");
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, GuideListActivity.class);
				// The list screen matches this value against each body part's bodygra to preselect
				// a part.
				intent.putExtra("type", "head");
				intent.putExtra("sex", sex);
				startActivity(intent);
			}
		});
	}

	protected void initViews() {
		tv1 = (TextView) findViewById(R.id.tv11);
		tv2 = (TextView) findViewById(R.id.tv22);
		vs1 = (ViewStub) findViewById(R.id.vsm);
		vs2 = (ViewStub) findViewById(R.id.vsf);

		// 默认选中男
		vs1.inflate();
		// Each stub is inflated once here, since ViewStub.inflate throws if it is called again.
		// After inflation, setVisibility on a stub is passed on to the inflated view, which is how
		// the tabs below swap the two figures.
		vs1.setVisibility(View.VISIBLE);
		vs2.inflate();
		vs2.setVisibility(View.INVISIBLE);

		// The first tab highlights itself, shows its figure, jumps to page 0 without animation and
		// sets the code to "2". The second tab mirrors this with page 1 and "1".
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv1.setTextColor(getResources().getColor(R.color.app_purpletext));
				tv2.setTextColor(Color.BLACK);
				vs1.setVisibility(View.VISIBLE);
				vs2.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(0, false);
				sex="2";
			}
		});

		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv2.setTextColor(getResources().getColor(R.color.app_purpletext));
				tv1.setTextColor(Color.BLACK);
				vs2.setVisibility(View.VISIBLE);
				vs1.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(1, false);
				sex="1";
			}
		});

		findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only pages 0 and 1 exist, so every page has a case. The call goes to the
				// fragment that instantiateItem last recorded for that position.
				switch (mViewPager.getCurrentItem()) {
				case 0:
					fragment1.performRotation();
					break;
				case 1:
					fragment2.performRotation();
					break;
				}
			}
		});
	}

	/**
	 * Serves two fixed pages from the activity's fragment fields and writes back whichever
	 * fragment the manager really attaches.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment is attached yet for the
			// position, and a count of 2 limits position to 0 or 1.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = GuideActivity.this.fragment1;
				break;
			case 1:
				fragment = GuideActivity.this.fragment2;
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			// Any position other than 0 is treated as page 1, which holds only while getCount
			// returns 2.
			if (position == 0) {
				fragment1 = (GuideFragment1) fragment;
			} else {
				fragment2 = (GuideFragment2) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}
