/*
 * Click listener that dismisses its MessageDialog; the dialog installs it on the cancel view in
 * the msg1-only layout.
 */
package com.zalremex.chejia.net.dialog;

import android.view.View;

class DismissCancelClickListener implements View.OnClickListener {
	final MessageDialog dialog;
	DismissCancelClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}
}
