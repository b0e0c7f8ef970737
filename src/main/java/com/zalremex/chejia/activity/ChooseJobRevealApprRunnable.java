/*
 * Makes apprView visible and then slides it in through slideInView; any exception from either step
 * is caught and dropped.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class ChooseJobRevealApprRunnable implements Runnable {
	final ChooseJobActivity activity;

	ChooseJobRevealApprRunnable(ChooseJobActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			this.activity.apprView.setVisibility(View.VISIBLE);
			this.activity.slideInView(this.activity.apprView);
		} catch (Exception e) {
		}
	}
}
