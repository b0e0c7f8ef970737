/*
 * Tied to one MessageService instance, given in the constructor: on the logout option it marks the
 * shared connection state as logged out, then stops that service.
 */
package com.zalremex.chejia.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.AppConfig;
import com.zalremex.socket.ConnectionState;

/**
 * Stops the chat service on the logout broadcast ("com.zalremex.service.manager", OPTION 112).
 */
public class MessageReceiver extends BroadcastReceiver {

	private final MessageService service;

	public MessageReceiver(MessageService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other option, or an intent without the extra (read as 0), is ignored.
		if (intent.getIntExtra(AppConfig.optionMsgType, 0) == 112) {
			ConnectionState.markLoggedOut();
			service.stopSelf();
		}
	}
}
