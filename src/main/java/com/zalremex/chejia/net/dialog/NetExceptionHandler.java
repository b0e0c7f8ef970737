/*
 * Handler that shows its NetExceptionDialog on message code 0, the code checkAndShow sends; any
 * other code is ignored.
 */
package com.zalremex.chejia.net.dialog;

import android.os.Handler;
import android.os.Message;

class NetExceptionHandler extends Handler {
	final NetExceptionDialog dialog;
	NetExceptionHandler(NetExceptionDialog dialog) {
		this.dialog = dialog;
	}
	public void handleMessage(Message msg) {
		if (msg.what == 0)
			dialog.show();
	}
}
