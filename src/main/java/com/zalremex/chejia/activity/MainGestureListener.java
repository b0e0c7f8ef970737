package com.zalremex.chejia.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Fed by {@link MainTabActivity} while its menu shows and the touch began on the menu's edge: a
 * leftward fling closes the menu.
 */
class MainGestureListener implements GestureDetector.OnGestureListener {

	final MainTabActivity activity;

	MainGestureListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (velocityX < 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
			activity.slidingMenu.showContent(true);
			return true;
		}
		return false;
	}
}
