package com.zalremex.chejia.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Routes gestures to the list. Scroll distances are added into nextX, and the layout pass applies
 * them.
 */
class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	HorizontalListViewGestureListener(HorizontalListView hlistview) {
		super();
		listView = hlistview;
	}

	public boolean onDown(MotionEvent motionevent) {
		return listView.onDown(motionevent);
	}

	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		return listView.onFling(motionevent, motionevent1, f, f1);
	}

	/**
	 * distanceX is added under the list's lock, so dragging left increases nextX.
	 */
	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		synchronized (listView) {
			listView.nextX += (int) f;
		}
		listView.requestLayout();
		return true;
	}

	/**
	 * Only the first child under the touch gets the callbacks. The tap is always consumed.
	 */
	public boolean onSingleTapConfirmed(MotionEvent motionevent) {
		int i = 0;
		for (; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (isTouchInside(motionevent, view)) {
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

	public void onLongPress(MotionEvent motionevent) {
		int i = listView.getChildCount();
		int j = 0;
		do {
			if (j >= i)
				break;
			View view = listView.getChildAt(j);
			if (isTouchInside(motionevent, view)) {
				if (listView.onItemLongClickListener != null)
					listView.onItemLongClickListener.onItemLongClick(listView, view, listView.leftViewIndex + 1 + j,
							listView.adapter.getItemId(j + (listView.leftViewIndex + 1)));
				break;
			}
			j++;
		} while (true);
	}

	/**
	 * Both the view's location and getRawX/getRawY are in screen coordinates, so the two can be
	 * compared directly.
	 */
	private boolean isTouchInside(MotionEvent motionevent, View view) {
		Rect rect = new Rect();
		int ai[] = new int[2];
		int i = 0;
		view.getLocationOnScreen(ai);
		i = ai[0];
		int j = view.getWidth() + i;
		int k = ai[1];
		int l = view.getHeight() + k;
		rect.set(i, k, j, l);
		return rect.contains((int) (motionevent.getRawX()),
				(int) (motionevent.getRawY()));
	}
}
