/*
 * Runs slideOutView on the activity's apprView, so the slide-out can be queued as a Runnable.
 */
package com.zalremex.chejia.activity;

class ChooseJobLayoutApprRunnable implements Runnable {
	final ChooseJobActivity activity;

	ChooseJobLayoutApprRunnable(ChooseJobActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.slideOutView(this.activity.apprView);
	}
}
