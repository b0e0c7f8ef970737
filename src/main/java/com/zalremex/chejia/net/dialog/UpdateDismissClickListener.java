/*
 * Default cancel-view listener for UpdateDialog; it only dismisses, until setCancelListener
 * replaces it.
 */
package com.zalremex.chejia.net.dialog;

import android.view.View;

class UpdateDismissClickListener implements View.OnClickListener {
	final UpdateDialog dialog;
	UpdateDismissClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}
}
