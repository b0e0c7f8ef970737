/*
 * Makes apprView visible and then slides it in through slideInView; any exception from either step
 * is caught and dropped silently.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class ChooseBuySellRevealApprRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	ChooseBuySellRevealApprRunnable(ChooseBuySellActivity activity) {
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
