package com.adonis.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.rentatec.thm.R;

/**
 * XListView whose rows open by a swipe to the left: the row scrolls sideways to bring its
 * R.id.delete view (laid out beyond the row's right edge) into sight. A swipe to the right, a tap,
 * or turnToNormal closes it. canClick() tells a row click handler whether the touch was a plain
 * tap on a closed list.
 */
public class XSwipeListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	/** List position (header included) of the open row, or INVALID_POSITION. */
	private int openPosition = INVALID_POSITION;
	private boolean swiping, closeOnUp;
	private boolean canClick = true;

	public XSwipeListView(Context context) {
		this(context, null);
	}

	public XSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** False when the last touch was a swipe or found a row open. */
	public boolean canClick() {
		return canClick;
	}

	/** Closes the open row, if any. */
	public void turnToNormal() {
		openPosition = INVALID_POSITION;
		updateDeleteViews();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			closeOnUp = openPosition != INVALID_POSITION;
			canClick = !closeOnUp;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			swiping = true;
			canClick = false;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (swiping) {
			if (action == MotionEvent.ACTION_MOVE) {
				// the row follows the finger, between closed and fully open
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				int base = downPosition == openPosition ? openOffset(row) : 0;
				if (row != null) {
					row.scrollTo(Math.max(0, Math.min(openOffset(row), base - (int) (ev.getX() - downX))), 0);
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				float dx = ev.getX() - downX;
				if (action == MotionEvent.ACTION_UP && dx < 0) {
					openPosition = downPosition;
				} else {
					openPosition = INVALID_POSITION;
				}
				updateDeleteViews();
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP && closeOnUp && !pulling) {
			turnToNormal();
		}
		return super.onTouchEvent(ev);
	}

	private boolean startsSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		return !swiping && !pulling && downPosition != INVALID_POSITION && downPosition >= getHeaderViewsCount()
				&& downPosition < getCount() - getFooterViewsCount() && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy);
	}

	private void updateDeleteViews() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			showDelete(getChildAt(i), first + i);
		}
	}

	/** Scrolls the row so that its delete view shows when it is the open one, else back. */
	private void showDelete(View row, int position) {
		if (row != null) {
			row.scrollTo(position == openPosition ? openOffset(row) : 0, 0);
		}
	}

	/** How far the row's delete view reaches past the row's right edge (0 without one). */
	private static int openOffset(View row) {
		View delete = row == null ? null : row.findViewById(R.id.delete);
		if (delete == null) {
			return 0;
		}
		int right = delete.getRight();
		for (View v = (View) delete.getParent(); v != row && v != null; v = (View) v.getParent()) {
			right += v.getLeft();
		}
		return Math.max(0, right - row.getWidth());
	}

	/** Passes the caller's adapter through, hiding the delete view of every closed row. */
	private class SwipeAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter inner;

		SwipeAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = inner.getView(position, convertView, parent);
			showDelete(row, position + getHeaderViewsCount());
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
