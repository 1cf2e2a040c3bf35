/*
 * Feeds a ViewPager from a fixed list of prebuilt ad views. Each page's view is also its key, and
 * the adapter attaches pages to the pager's container and removes them as the pager asks.
 */
package com.adonis.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter with one AdImageView per page, in list order.
 */
public class AdViewPagerAdapter extends PagerAdapter {
	private ArrayList<AdImageView> list;

	public AdViewPagerAdapter(Context context, ArrayList<AdImageView> list) {
		// A null list becomes empty, so getCount returns 0 and the pager has no pages.
		this.list = list == null ? new ArrayList<AdImageView>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = list.get(position);
		// The view may still sit in another parent, and addView fails on a child that already has
		// one, so it is detached first.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
