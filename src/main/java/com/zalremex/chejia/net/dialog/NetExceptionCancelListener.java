/*
 * Cancel-button listener for NetExceptionDialog: it clears the static enabled flag, so later
 * checkAndShow calls return early, then dismisses the dialog.
 */
package com.zalremex.chejia.net.dialog;

import android.view.View;

class NetExceptionCancelListener implements View.OnClickListener {
	final NetExceptionDialog dialog;
	NetExceptionCancelListener(NetExceptionDialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View v) {
		NetExceptionDialog.enabled = false;
		dialog.dismiss();
	}
}
