/*
 * Click listener that dismisses its MessageDialog; the default message layout installs it on the
 * cancel view.
 */
package com.zalremex.chejia.net.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final MessageDialog dialog;
	DismissClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}
}
