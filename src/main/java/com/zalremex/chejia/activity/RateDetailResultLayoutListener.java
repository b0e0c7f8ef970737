package com.zalremex.chejia.activity;

import android.view.ViewTreeObserver;

/**
 * After the first layout of {@link RateDetailResultActivity}, when its window can hold a popup,
 * opens the share menu once.
 */
class RateDetailResultLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final RateDetailResultActivity activity;

	RateDetailResultLayoutListener(RateDetailResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.showShareMenu();
	}
}
