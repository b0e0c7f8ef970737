/*
 * Runnable posted by LoadingDialog.dismissOnUiThread; it dismisses only while the dialog is still
 * showing, so a dialog already closed is left alone.
 */
package com.zalremex.chejia.net.dialog;

class LoadingDialogDismissTask implements Runnable {
	final LoadingDialog dialog;
	LoadingDialogDismissTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	public void run() {
		if(dialog.isShowing())
			dialog.dismiss();
	}
}
