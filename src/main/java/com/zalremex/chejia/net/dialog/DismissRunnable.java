/*
 * Runnable that DismissDelayTask posts to the UI thread; it dismisses that task's LoadingDialog.
 */
package com.zalremex.chejia.net.dialog;

class DismissRunnable implements Runnable {
	final DismissDelayTask task;

	DismissRunnable(DismissDelayTask task) {
		this.task = task;
	}

	public void run() {
		task.dialog.dismiss();
	}
}
