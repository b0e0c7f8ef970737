package com.zalremex.chejia.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.SessionManager;

/**
 * Keeps the chat service alive: it takes the keep-alive broadcast that MessageService sends when
 * it is destroyed, the repeating alarm that the chat manager schedules and the boot broadcast, and
 * restarts the service while the user is logged in. A tapped chat notification opens the main
 * screen on its chat tab.
 */
public class IMReceiver extends BroadcastReceiver {

	public static final String ACTION_KEEPLIVE = "com.zalremex.chejia.ACTION_SERVICE_KEEPLIVE";
	public static final String ACTION_NOTIFICATION = "com.zalremex.chejia.notification_online_chemitong";
	private static final long KEEPLIVE_INTERVAL = 5 * 60 * 1000L;

	/**
	 * Schedules the keep-alive broadcast every five minutes; scheduling again replaces the alarm.
	 */
	public static void scheduleKeepAlive(Service service) {
		Context context = service.getApplicationContext();
		Intent intent = new Intent(context, IMReceiver.class);
		intent.setAction(ACTION_KEEPLIVE);
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + KEEPLIVE_INTERVAL, KEEPLIVE_INTERVAL, operation);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_NOTIFICATION.equals(intent.getAction())) {
			// The notification's extras ("_TYPE" 291) pick the chat tab.
			Intent main = new Intent(context, MainTabActivity.class);
			main.putExtras(intent);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(main);
		} else if (SessionManager.isUserValid()) {
			MessageService.startIfLoggedIn(context);
		}
	}
}
