/*
 * TimerTask that runs on the timer's thread and posts a DismissRunnable to the dialog's activity
 * UI thread, where dismissal happens.
 */
package com.zalremex.chejia.net.dialog;

import java.util.TimerTask;

class DismissDelayTask extends TimerTask {
	final LoadingDialog dialog;
	DismissDelayTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	public void run() {
		dialog.activity.runOnUiThread(new DismissRunnable(this));
	}
}
