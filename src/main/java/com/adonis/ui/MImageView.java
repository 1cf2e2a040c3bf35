/*
 * Turns taps on a body picture into region keys. onTouchEvent tells a tap from a drag by the touch
 * slop, and regionAt maps the point back into the drawable's own coordinates and splits it by
 * fractions of its size. mark briefly puts a dot on the frame given to setParentLayout. The
 * listener and the frame are both optional; without them a tap is still classified but nothing
 * else happens.
 */
package com.adonis.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Body picture: a tap on it is mapped, by its place within the drawn picture, to one of the
 * region keys "head", "chest", "abdomen", "arm", "leg" (the bodygra values of the body parts),
 * and a short mark is shown on the parent frame where it was tapped.
 */
public class MImageView extends ImageView {

	public interface OnBodyClickedListener {
		void onBodyClicked(String type);
	}

	private OnBodyClickedListener listener;
	private FrameLayout parentLayout;
	private float downX, downY;
	/**
	 * How far, in pixels, a finger may move and still count as a tap, as the platform gives it for
	 * this screen.
	 */
	private final int touchSlop;

	public MImageView(Context context) {
		this(context, null);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setParentLayout(FrameLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public void setListener(OnBodyClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true on DOWN is what makes the view receive the later UP.
			return true;
		case MotionEvent.ACTION_UP:
			// For example, with a slop of 16px, a move of 10px right and 20px down counts as a
			// drag, and nothing happens.
			if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
				// performClick keeps click listeners and accessibility informed even though the
				// tap is handled here.
				performClick();
				String type = regionAt(event.getX(), event.getY());
				if (type != null) {
					mark(event.getX(), event.getY());
					if (listener != null) {
						listener.onBodyClicked(type);
					}
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** The region key at a point of this view, or null outside the picture. */
	String regionAt(float x, float y) {
		// The point is made relative to the content box, the space the image matrix works in.
		float[] p = { x - getPaddingLeft(), y - getPaddingTop() };
		float w, h;
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			Matrix inverse = new Matrix();
			// Inverting the image matrix undoes the scale type's scaling and offset, giving the
			// point in the drawable's own pixels.
			getImageMatrix().invert(inverse);
			inverse.mapPoints(p);
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
		} else {
			// Without a drawable size, the fractions are taken of the content box instead.
			w = getWidth() - getPaddingLeft() - getPaddingRight();
			h = getHeight() - getPaddingTop() - getPaddingBottom();
		}
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Example: for a 400x800 drawable tapped at (200, 200), fx is 0.5 and fy is 0.25. That is
		// not head (0.25 is at least 0.16) and not leg, it lies within 0.3 to 0.7 across, and fy
		// is under 0.33, so the result is chest.
		float fx = p[0] / w, fy = p[1] / h;
		if (fx < 0 || fx > 1 || fy < 0 || fy > 1) {
			return null;
		}
		if (fy < 0.16f) {
			return "head";
		}
		if (fy >= 0.5f) {
			return "leg";
		}
		// Between 0.16 and 0.5 down, the outer 30% on each side counts as arm.
		if (fx < 0.3f || fx > 0.7f) {
			return "arm";
		}
		return fy < 0.33f ? "chest" : "abdomen";
	}

	private void mark(float x, float y) {
		if (parentLayout == null) {
			return;
		}
		// A 24dp dot. At density 2 this is 48px.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(0x80ff4081);
		final View v = new View(getContext());
		v.setBackground(dot);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		float ox = x, oy = y;
		// Adds each ancestor's left and top, up to parentLayout, turning the point from this
		// view's coordinates into the frame's.
		for (View cur = this; cur != parentLayout && cur.getParent() instanceof View; cur = (View) cur.getParent()) {
			ox += cur.getLeft();
			oy += cur.getTop();
		}
		// The margins put the dot's centre on the tapped point.
		lp.leftMargin = (int) ox - size / 2;
		lp.topMargin = (int) oy - size / 2;
		parentLayout.addView(v, lp);
		// Captured so the runnable removes the dot from the frame it was added to, even if
		// setParentLayout changes within the 300 ms.
		final FrameLayout parent = parentLayout;
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.removeView(v);
			}
		}, 300);
	}
}
