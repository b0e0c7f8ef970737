/*
 * Runs slideOutView on the activity's buyView, so the slide-out can be queued as a Runnable.
 */
package com.zalremex.chejia.activity;

class ChooseJobLayoutBuyRunnable implements Runnable {
	final ChooseJobActivity activity;

	ChooseJobLayoutBuyRunnable(ChooseJobActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.slideOutView(this.activity.buyView);
	}
}
