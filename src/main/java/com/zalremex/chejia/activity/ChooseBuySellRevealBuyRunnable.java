/*
 * Makes buyView visible and then slides it in through slideInView; any exception from either step
 * is caught and dropped silently.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class ChooseBuySellRevealBuyRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	ChooseBuySellRevealBuyRunnable(ChooseBuySellActivity activity) {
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
