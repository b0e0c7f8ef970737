/*
 * Turns gestures into HorizontalListView actions. Down and fling go back to the list, and a scroll
 * adds its horizontal distance to nextX under the list's lock before requesting layout. Taps and
 * long presses hit-test the children in screen coordinates. The child at i maps to adapter
 * position leftViewIndex + 1 + i, so leftViewIndex is the position just left of the first child;
 * e.g. leftViewIndex 4 with the third child (i = 2) gives 7.
 */
package com.zalremex.chejia.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	HorizontalListViewGestureListener(HorizontalListView listView) {
		super();
		this.listView = listView;
	}

	public boolean onDown(MotionEvent e) {
		return listView.onDown(e);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return listView.onFling(e1, e2, velocityX, velocityY);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		synchronized (listView) {
			// GestureDetector reports distanceX as the last x minus the current x, so dragging
			// left grows nextX.
			listView.nextX += (int) distanceX;
		}
		listView.requestLayout();
		return true;
	}

	/**
	 * The first child containing the point wins, and the click and selection listeners get the
	 * same position. The tap is consumed even when no child is hit.
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		int i = 0;
		for (; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (isTouchInside(e, view)) {
				if (listView.onItemClickListener != null)
					listView.onItemClickListener.onItemClick(listView, view, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				if (listView.onItemSelectedListener != null)
					listView.onItemSelectedListener.onItemSelected(listView, view, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				break;
			}
		}

		return true;
	}

	public void onLongPress(MotionEvent e) {
		int count = listView.getChildCount();
		int i = 0;
		do {
			if (i >= count)
				break;
			View view = listView.getChildAt(i);
			if (isTouchInside(e, view)) {
				if (listView.onItemLongClickListener != null)
					listView.onItemLongClickListener.onItemLongClick(listView, view, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(i + (listView.leftViewIndex + 1)));
				break;
			}
			i++;
		} while (true);
	}

	/**
	 * Raw screen coordinates are compared with the child's on-screen rectangle, so the list's own
	 * position does not matter. Rect.contains excludes the right and bottom edges.
	 */
	private boolean isTouchInside(MotionEvent e, View view) {
		Rect rect = new Rect();
		int location[] = new int[2];
		int left = 0;
		view.getLocationOnScreen(location);
		left = location[0];
		int right = view.getWidth() + left;
		int top = location[1];
		int bottom = view.getHeight() + top;
		rect.set(left, top, right, bottom);
		return rect.contains((int) (e.getRawX()),
				(int) (e.getRawY()));
	}
}
