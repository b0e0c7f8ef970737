/*
 * Makes sellView visible and then slides it in through slideInView; any exception from either step
 * is caught and dropped silently.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class ChooseBuySellRevealSellRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	ChooseBuySellRevealSellRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			this.activity.sellView.setVisibility(View.VISIBLE);
			this.activity.slideInView(this.activity.sellView);
		} catch (Exception e) {
		}
	}
}
