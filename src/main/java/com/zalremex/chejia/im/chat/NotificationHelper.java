/*
 * Posts chat alerts to the status bar, but only when push is enabled in AppPreferences. Every
 * alert uses notification id 10, so each new one replaces the last, and cancel removes it. Tapping
 * the alert sends a broadcast to IMReceiver's notification action carrying the aprs flag and type
 * 291. A static timestamp limits vibration, lights and sound to alerts more than two seconds
 * apart.
 */
package com.zalremex.chejia.im.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.receiver.IMReceiver;
import com.zalremex.chejia.util.AppPreferences;

public class NotificationHelper {
    /**
     * Milliseconds of the last alert that was allowed to vibrate; it is updated only on that
     * branch.
     */
    private static long lastNotifyTime;

    public static void showNotification(String title, String ticker, String content, Context context, boolean isAprsMsg) {
        if (AppPreferences.existingInstance().isPushEnabled()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder notifyBuilder = new Notification.Builder(context);
            notifyBuilder.setWhen(System.currentTimeMillis());
            notifyBuilder.setSmallIcon(R.drawable.action_chat);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);  //设置应用图标
            notifyBuilder.setLargeIcon(bitmap);
            notifyBuilder.setTicker(ticker);    //状态栏提示语
            notifyBuilder.setContentTitle(title); //显示标题
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
            inboxStyle.addLine(content);
            inboxStyle.setBigContentTitle(title);
            notifyBuilder.setStyle(inboxStyle);
            notifyBuilder.setContentText(content);

            Intent intent = new Intent();
            intent.setAction(IMReceiver.ACTION_NOTIFICATION);
            intent.putExtra(AppConfig.aprsMsgType, isAprsMsg);
            intent.putExtra("_TYPE", 291);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras take
            // the values from the latest call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyBuilder.setContentIntent(pendingIntent);

            Notification notification;
            // Example: an alert 1500 ms after the last vibrating one is posted silently and does
            // not move lastNotifyTime, so alerts arriving every 1500 ms vibrate on every second
            // one.
            if (System.currentTimeMillis() - lastNotifyTime > 2000) {//小于两秒不连续振动
                notifyBuilder.setVibrate(new long[]{300, 300, 300, 300});
                notifyBuilder.setLights(0xFF00, 800, 800);
                if (!AppPreferences.existingInstance().isRunning()) {
                    // Default vibration is added only when the app is not marked as running.
                    notifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                notification = notifyBuilder.build();
                // This assignment replaces the defaults the builder produced, so the field holds
                // only DEFAULT_SOUND.
                notification.defaults = Notification.DEFAULT_SOUND;
                lastNotifyTime = System.currentTimeMillis();
            } else {
                notification = notifyBuilder.build();
            }
            // Auto-cancel removes the alert once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(10, notification);
        }

    }

    /**
     * Removes the shared id-10 alert that showNotification posts.
     */
    public static void cancel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10);
    }
}
