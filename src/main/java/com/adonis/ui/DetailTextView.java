/*
 * A vertical pair of text views built in code, with a bold heading over a lighter body text.
 * Padding is sized in dp so the spacing holds across screen densities.
 */
package com.adonis.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A heading with its text below it.
 */
public class DetailTextView extends LinearLayout {
	private TextView tvLabel, tvValue;

	public DetailTextView(Context context) {
		// Delegates so that views made in code and views inflated from XML get the same children.
		this(context, null);
	}

	public DetailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 6dp in pixels. On a density 2 screen this is 12px, so the heading gets 12px above and
		// 6px below, and the body gets 12px below.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		tvLabel = new TextView(context);
		tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvLabel.setTextColor(0xff333333);
		tvLabel.setTypeface(Typeface.DEFAULT_BOLD);
		tvLabel.setPadding(0, pad, 0, pad / 2);
		addView(tvLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tvValue = new TextView(context);
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvValue.setTextColor(0xff666666);
		tvValue.setPadding(0, 0, 0, pad);
		addView(tvValue, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** A null value is shown as empty. */
	public void setText(String label, String value) {
		tvLabel.setText(label);
		tvValue.setText(value == null ? "" : value);
	}
}
