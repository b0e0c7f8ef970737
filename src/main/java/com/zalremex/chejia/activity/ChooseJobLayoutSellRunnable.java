/*
 * Runs slideOutView on the activity's sellView, so the slide-out can be queued as a Runnable.
 */
package com.zalremex.chejia.activity;

class ChooseJobLayoutSellRunnable implements Runnable {
	final ChooseJobActivity activity;

	ChooseJobLayoutSellRunnable(ChooseJobActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.slideOutView(this.activity.sellView);
	}
}
