/*
 * Small stand-in for an outside wheel-picker widget (the widget library itself is not used
 * here); written for the calls ETActivity makes: a vertical wheel of items that the user drags or
 * flings, which then snaps to an item and reports onScrollingFinished.
 */
package com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel of the adapter's items with the current one in the middle. Dragging or
 * flinging turns it; when it stops it snaps so that one item sits in the middle, which becomes
 * the current item, and the scrolling listeners hear onScrollingFinished. A tap on another item
 * turns that one to the middle. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 300;

	private AbstractWheelTextAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	/** How far, in pixels, the current item's middle lies below the wheel's middle. */
	private int offset;
	private int itemHeight;

	private final ArrayList<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private final ArrayList<View> itemViews = new ArrayList<View>();
	private final FrameLayout itemsParent;
	private final Paint linePaint = new Paint(), shadePaint = new Paint();

	private final Scroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VelocityTracker velocityTracker;
	private final int touchSlop, minFling, maxFling;
	private float downY, lastY;
	private boolean dragging, scrolling, flinging;
	private int lastScrollY;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more && !scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else {
				onTurnEnd();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new FrameLayout(context);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		linePaint.setColor(0xffcccccc);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		shadePaint.setColor(0x99ffffff);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		int count = getCount();
		if (currentItem >= count) {
			currentItem = count == 0 ? 0 : cyclic ? currentItem % count : count - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Puts the item in the middle at once, without telling the listeners. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		stopAnimation();
		scrolling = false;
		currentItem = index;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight <= 0) {
			View v = getCount() > 0 ? itemView(0, 0) : null;
			if (v != null) {
				v.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	/** The adapter's view of an item, reusing the view last drawn in the same slot. */
	private View itemView(int index, int slot) {
		while (itemViews.size() <= slot) {
			itemViews.add(null);
		}
		View v = adapter.getItem(index, itemViews.get(slot), itemsParent);
		itemViews.set(slot, v);
		return v;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && getCount() > 0) {
			View v = itemView(0, 0);
			if (v != null) {
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = resolveSize(v.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
			}
		}
		setMeasuredDimension(width, resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		int h = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float center = getHeight() / 2f;
		if (count > 0 && width > 0) {
			int half = getHeight() / (2 * h) + 2;
			for (int k = -half; k <= half; k++) {
				int index = currentItem + k;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				View v = itemView(index, k + half);
				if (v == null) {
					continue;
				}
				v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				v.layout(0, 0, width, h);
				canvas.save();
				canvas.translate(getPaddingLeft(), center - h / 2f + k * h + offset);
				v.draw(canvas);
				canvas.restore();
			}
		}
		// the middle band holds the current item; the rest is dimmed
		canvas.drawRect(0, 0, getWidth(), center - h / 2f, shadePaint);
		canvas.drawRect(0, center + h / 2f, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
				notifyStarted();
			}
			if (dragging) {
				int delta = (int) (event.getY() - lastY);
				lastY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				float vy = velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFling) {
					flinging = true;
					lastScrollY = 0;
					scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					handler.post(tick);
				} else {
					snap();
				}
			} else {
				// a tap on another item turns it to the middle
				int k = Math.round((event.getY() - getHeight() / 2f - offset) / getItemHeight());
				if (k != 0 || offset != 0) {
					notifyStarted();
					turnBy(-(offset + k * getItemHeight()));
				} else if (scrolling) {
					finishScrolling();
				}
			}
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging || scrolling) {
				snap();
			}
			recycleTracker();
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		dragging = false;
	}

	/** Moves the items by delta pixels (down when positive), changing the current item as they pass. */
	private void doScroll(int delta) {
		int count = getCount();
		int h = getItemHeight();
		if (count == 0 || delta == 0) {
			return;
		}
		offset += delta;
		int shift = offset / h;
		int target = currentItem - shift;
		if (cyclic) {
			target = ((target % count) + count) % count;
			offset -= shift * h;
		} else {
			if (target < 0) {
				shift = currentItem;
				target = 0;
			} else if (target >= count) {
				shift = currentItem - (count - 1);
				target = count - 1;
			}
			offset -= shift * h;
			if ((target == 0 && offset > 0) || (target == count - 1 && offset < 0)) {
				offset = 0;
			}
		}
		currentItem = target;
		invalidate();
	}

	/** Turns the wheel by the given distance in a short animation. */
	private void turnBy(int distance) {
		stopAnimation();
		flinging = false;
		if (distance == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		handler.post(tick);
	}

	/** Turns the nearest item to the middle. */
	private void snap() {
		int h = getItemHeight();
		int distance = -offset;
		if (offset > h / 2) {
			distance = h - offset;
		} else if (offset < -h / 2) {
			distance = -h - offset;
		}
		turnBy(distance);
	}

	private void onTurnEnd() {
		if (flinging) {
			flinging = false;
			snap();
		} else {
			if (offset != 0) {
				offset = 0;
				invalidate();
			}
			finishScrolling();
		}
	}

	private void stopAnimation() {
		handler.removeCallbacks(tick);
		scroller.forceFinished(true);
	}

	private void notifyStarted() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}
}
