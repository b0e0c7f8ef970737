package com.zalremex.chejia.net.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog button: dismisses the dialog, then runs the caller's listener when one was given.
 */
class DialogClickWrapper implements View.OnClickListener {
	final Dialog dialog;
	final View.OnClickListener listener;

	DialogClickWrapper(Dialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
