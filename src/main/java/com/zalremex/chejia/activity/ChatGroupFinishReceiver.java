/*
 * Closes the chat group tab activity when any broadcast reaches this receiver; the intent and its
 * extras are not read.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatGroupFinishReceiver extends BroadcastReceiver {
	final ChatGroupTabActivity activity;

	ChatGroupFinishReceiver(ChatGroupTabActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
