/*
 * Runs slideOutView on the activity's apprView, so the slide-out can be queued as a Runnable.
 */
package com.zalremex.chejia.activity;

class ChooseBuySellLayoutApprRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	ChooseBuySellLayoutApprRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.slideOutView(this.activity.apprView);
	}
}
