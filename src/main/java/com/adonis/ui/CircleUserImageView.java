package com.adonis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Round avatar: whatever the image, only the circle inscribed in the view is drawn.
 */
public class CircleUserImageView extends ImageView {
	private final Path clip = new Path();

	public CircleUserImageView(Context context) {
		super(context);
	}

	public CircleUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the avatar from a URL; an empty URL keeps the image shown now. */
	public void setImageUrl2(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		Glide.with(getContext()).load(url).dontAnimate().placeholder(getDrawable() != null ? getDrawable() : NetImageView.placeholder())
				.error(NetImageView.placeholder()).into(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
