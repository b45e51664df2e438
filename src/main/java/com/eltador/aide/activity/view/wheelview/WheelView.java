/*
 * Vertical LinearLayout that rebuilds its children on every change, showing visibleItems rows
 * centred on currentItem with the other rows faded. Touches go to a GestureDetector. A scroll
 * accumulates distance and moves one item per item height passed, and a fling moves by velocity.
 * Both end in setCurrentItem, which clamps the index, rebuilds and notifies the listeners with the
 * old and new index.
 */
package com.eltador.aide.activity.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the middle row is the current item; a drag moves it row by row, a fling by
 * several, and each change is told to the OnWheelChangedListeners.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private GestureDetector gestureDetector;
	private float scrolled;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Each new touch restarts the sum, so leftover distance from an earlier drag is
				// dropped.
				scrolled = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrolled += distanceY;
				// The cast truncates toward zero, so the remainder under one row carries to the
				// next event. Example: height 40 and a sum of 95 move 2 rows and keep 15.
				int rows = (int) (scrolled / getItemHeight());
				if (rows != 0) {
					scrolled -= rows * getItemHeight();
					moveBy(rows);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is in pixels per second. Example: a downward fling at 2500 gives -2
				// rows, and anything under 1000 moves nothing.
				moveBy((int) (-velocityY / 1000));
				return true;
			}
		});
	}

	private int getItemHeight() {
		View child = getChildAt(0);
		// Until the first row is laid out its height is 0, so 40 pixels is used instead.
		return child != null && child.getHeight() > 0 ? child.getHeight() : 40;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || !isEnabled()) {
			return false;
		}
		// Keeps an enclosing parent, such as a scroll view, from taking over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return gestureDetector.onTouchEvent(event);
	}

	private void moveBy(int rows) {
		int count = viewAdapter.getItemsCount();
		int item = currentItem + rows;
		if (isCyclic) {
			// Cyclic wheels wrap (count 12 and item -1 give 11); other wheels clamp to the first
			// or last item.
			item = ((item % count) + count) % count;
		} else {
			item = Math.max(0, Math.min(count - 1, item));
		}
		setCurrentItem(item);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		if (currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Rows run half above and half below the current one, so an even visibleItems such as 4
		// still shows 5 rows. Positions outside the range get empty items unless the wheel is
		// cyclic.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = isCyclic && count > 0 ? ((i % count) + count) % count : i;
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
