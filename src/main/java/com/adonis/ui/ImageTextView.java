/*
 * Frame holding one image view and one text view, both centred and sized to their content. At most
 * one of them is visible, and the two setters switch between them.
 */
package com.adonis.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar button: an icon or a short text, centred. Shows nothing until setImageResource or
 * setText is called; each hides the other. The text colour comes from android:textColor (white
 * by default).
 */
public class ImageTextView extends FrameLayout {
	private ImageView iv;
	private TextView tv;

	public ImageTextView(Context context) {
		this(context, null);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int color = Color.WHITE;
		if (attrs != null) {
			// Reads only android:textColor from the XML attributes. The TypedArray must be
			// recycled once it has been read.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
			// White is used when the attribute is absent.
			color = a.getColor(0, Color.WHITE);
			a.recycle();
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		iv = new ImageView(context);
		iv.setVisibility(View.GONE);
		addView(iv, lp);
		tv = new TextView(context);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// A single line, so a long title is cut off instead of growing the bar.
		tv.setSingleLine(true);
		tv.setVisibility(View.GONE);
		// The text view gets its own copy of the centred params rather than the object the image
		// view holds.
		addView(tv, new LayoutParams(lp));
	}

	/**
	 * Calling this after setText hides the text. The image stays set but hidden if setText is
	 * called later.
	 */
	public void setImageResource(int resId) {
		iv.setImageResource(resId);
		iv.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
	}

	public void setText(CharSequence text) {
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		iv.setVisibility(View.GONE);
	}
}
