/*
 * Closes the help sell activity when run, so its finish can be posted.
 */
package com.zalremex.chejia.activity;

class HelpSellFinishRunnable implements Runnable {
	final HelpSellActivity activity;

	HelpSellFinishRunnable(HelpSellActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.finish();
	}
}
