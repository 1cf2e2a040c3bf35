package com.adonis.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageView that shows a picture from a URL (Glide), with a grey placeholder while it loads and
 * when the URL is empty or fails.
 */
public class NetImageView extends ImageView {

	public NetImageView(Context context) {
		super(context);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetImageView(Context context, String url) {
		super(context);
		setImageUrl(url);
	}

	public void setImageUrl(String url) {
		load(this, url);
	}

	static Drawable placeholder() {
		return new ColorDrawable(0xffe0e0e0);
	}

	/** Loads url into iv; an empty or null url leaves the placeholder. */
	static void load(ImageView iv, String url) {
		if (TextUtils.isEmpty(url)) {
			Glide.clear(iv);
			iv.setImageDrawable(placeholder());
			return;
		}
		Glide.with(iv.getContext()).load(url).placeholder(placeholder()).error(placeholder()).into(iv);
	}
}
