/*
 * Label-value row built in code. The label takes its natural width and the value fills the rest,
 * right-aligned, in a colour the caller may set per row.
 */
package com.adonis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row: a label on the left, its value on the right.
 */
public class HorizontalDetailTextView extends LinearLayout {
	/**
	 * Default value colour, used by the two-argument setText.
	 */
	private static final int VALUE_COLOR = 0xff333333;
	private TextView tvLabel, tvValue;

	public HorizontalDetailTextView(Context context) {
		this(context, null);
	}

	public HorizontalDetailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		// Keeps any left and right padding from XML but sets 6dp at the top and bottom.
		setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
		tvLabel = new TextView(context);
		tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvLabel.setTextColor(0xff666666);
		addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvValue = new TextView(context);
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvValue.setGravity(Gravity.RIGHT);
		tvValue.setPadding(pad, 0, 0, 0);
		// Width 0 with weight 1 gives the value all the width left after the label, so its right
		// gravity puts the text at the row's right edge.
		addView(tvValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setText(String label, String value) {
		setText(label, value, VALUE_COLOR);
	}

	public void setText(String label, String value, int valueColor) {
		tvLabel.setText(label);
		tvValue.setText(value == null ? "" : value);
		// The colour is set on every call, so a row refilled through the two-argument form returns
		// to the default colour.
		tvValue.setTextColor(valueColor);
	}
}
