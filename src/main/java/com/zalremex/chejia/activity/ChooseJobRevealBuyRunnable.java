/*
 * Makes buyView visible and then slides it in through slideInView; any exception from either step
 * is caught and dropped.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class ChooseJobRevealBuyRunnable implements Runnable {
	final ChooseJobActivity activity;

	ChooseJobRevealBuyRunnable(ChooseJobActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			this.activity.buyView.setVisibility(View.VISIBLE);
			this.activity.slideInView(this.activity.buyView);
		} catch (Exception e) {
		}
	}
}
