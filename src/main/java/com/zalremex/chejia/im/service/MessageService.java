/*
 * Keeps a logged-in user's chat connection running as a started service; binding is not supported.
 * onCreate registers a local receiver for the service-manager action and obtains the IM manager.
 * onStartCommand and onDestroy both use that manager, so they rely on onCreate having run first.
 * Each start command connects when the session is valid and otherwise stops the service.
 */
package com.zalremex.chejia.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.socket.ConnectionState;
import com.zalremex.logging.DebugLog;
import com.zalremex.chejia.im.chat.IMManager;
import com.zalremex.chejia.receiver.IMReceiver;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.SessionManager;

public class MessageService extends Service {
	/**
	 * Registered with the app-local broadcast manager in onCreate and unregistered in onDestroy,
	 * so it receives only broadcasts sent through that local manager.
	 */
	public BroadcastReceiver receiver = new MessageReceiver(this);
	private IMManager imManager;

	// A non-zero "ip" extra means the chat server address has to be refreshed
	private void handleIpExtra(Intent intent) {
		if (intent != null && intent.getIntExtra("ip", 0) != 0) {
			ConnectionState.resetChatAddress();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
		manager.registerReceiver(receiver, new IntentFilter("com.zalremex.service.manager"));
		this.imManager = IMManager.obtain(this);
	}

	@Override
	public void onDestroy() {
		DebugLog.debug("service onDestroy...");
		// Uses the context's sendBroadcast rather than the local manager, and is sent before the
		// connection is dropped.
		sendBroadcast(new Intent(IMReceiver.ACTION_KEEPLIVE));
		imManager.disconnect();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
		super.onDestroy();
		DebugLog.debug("service onDestroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (SessionManager.isUserValid()) {
			handleIpExtra(intent);
			// The system passes a null intent when it restarts this sticky service, so true here
			// marks a restart rather than an explicit start.
			imManager.connect(intent == null);
		} else {
			stopSelf();
		}

		return START_STICKY;
	}

	public static void startIfLoggedIn(Context context) {
		// Gated on the preferences' running flag, not on the session check that onStartCommand
		// later applies.
		if (context != null && AppPreferences.existingInstance().isRunning()) {
			context.startService(new Intent(context, MessageService.class));
		}
	}
	
}
