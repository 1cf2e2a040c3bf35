package com.tellelin.framework.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AnimUtils {

	/**
	 * Flies img over the activity's decor view from startLocation (in window coordinates) to the
	 * target view, e.g. a good into the cart. The listener gets the animation's events; img is
	 * taken off the decor view after the end.
	 */
	public static void setAnim(final ImageView img, View target, int[] startLocation,
			final Animation.AnimationListener listener) {
		final ViewGroup decor = (ViewGroup) ((Activity) img.getContext()).getWindow().getDecorView();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = startLocation[0];
		lp.topMargin = startLocation[1];
		decor.addView(img, lp);

		int[] endLocation = new int[2];
		target.getLocationInWindow(endLocation);
		// Straight in x, falling faster in y, which draws a curve.
		TranslateAnimation moveX = new TranslateAnimation(0, endLocation[0] - startLocation[0], 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
		moveY.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(moveX);
		set.addAnimation(moveY);
		set.setDuration(800);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				listener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationEnd(animation);
				// Removed later, since a view must not leave its parent while it is being drawn.
				decor.post(new Runnable() {
					@Override
					public void run() {
						decor.removeView(img);
					}
				});
			}
		});
		img.startAnimation(set);
	}

}
