/*
 * Slides RateStepFragment's sub-item list out whenever a touch starts on the view while that list
 * is visible.
 */
package com.zalremex.chejia.fragment;

import android.view.MotionEvent;
import android.view.View;

class RateStepTouchListener implements View.OnTouchListener {

	final RateStepFragment owner;

	RateStepTouchListener(RateStepFragment o) {
		this.owner = o;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (owner.stepListView.getVisibility() == View.VISIBLE) {
				owner.stepListView.startAnimation(owner.slideOutAnimation);
			}
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}

}
