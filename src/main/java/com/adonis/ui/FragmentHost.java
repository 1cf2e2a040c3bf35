/*
 * Keeps the parent fragment and the tab items it is given. It does not build or show fragments
 * itself, and it reports the first item as the selected one.
 */
package com.adonis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tellelin.framework.BaseParentFragment;

import java.util.ArrayList;

/**
 * Holder of a BaseParentFragment's tabs (FragItem); the first one is the selected one.
 */
public class FragmentHost extends FrameLayout {
	private BaseParentFragment parentFragment;
	private ArrayList<FragItem> items = new ArrayList<FragItem>();

	public FragmentHost(Context context) {
		super(context);
	}

	public FragmentHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindParentFragment(BaseParentFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	public void setItems(ArrayList<FragItem> items) {
		// The list is stored as given. It must not be null, because getCurrentSelectedItem calls
		// isEmpty on it.
		this.items = items;
	}

	public FragItem getCurrentSelectedItem() {
		// An empty list gives null rather than an index error.
		return items.isEmpty() ? null : items.get(0);
	}
}
