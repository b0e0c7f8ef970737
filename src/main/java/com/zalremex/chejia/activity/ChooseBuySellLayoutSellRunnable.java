/*
 * Runs slideOutView on the activity's sellView, so the slide-out can be queued as a Runnable.
 */
package com.zalremex.chejia.activity;

class ChooseBuySellLayoutSellRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	ChooseBuySellLayoutSellRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.slideOutView(this.activity.sellView);
	}
}
