package com.adonis.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of an ad carousel: the ad picture from a URL, scaled to fill the page.
 */
public class AdImageView extends ImageView {

	public AdImageView(Context context, String imageUrl) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
		NetImageView.load(this, imageUrl);
	}
}
