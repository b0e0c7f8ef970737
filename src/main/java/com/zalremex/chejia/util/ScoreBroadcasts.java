/*
 * Sends and listens for the "score_update" broadcast. A receiver must be unregistered with the
 * same instance that was registered, because Android rejects unknown receivers.
 */
package com.zalremex.chejia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScoreBroadcasts {
	public static void sendScoreUpdate(Context context) {
		Intent intent = new Intent();
		intent.setAction("score_update");
		context.sendBroadcast(intent);
	}

	public static void registerScoreReceiver(Context context,
			BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("score_update");
		context.registerReceiver(receiver, filter);
	}

	public static void unregisterScoreReceiver(Context context,
			BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}
}
