/*
 * Runs downloads for requests delivered by start() as the "param" extra, at most five at a time on
 * a fixed thread pool. A static map keyed by URL holds the running tasks. Each task gets a
 * DownloadRunnable and a ServiceListener. The runnable removes its entry when done and then calls
 * stopIfIdle through the listener, so the service stops itself once the map is empty. A repeated
 * request for a URL that is still running only updates whether its notification is shown.
 */
package com.zalremex.chejia.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.zalremex.chechong.R;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务，多文件异步下载
 */
public class DownloadService extends Service  {

	ExecutorService executor;
	/**
	 * Static, so the map is shared by every service instance; each task keeps a reference to it
	 * and locks it while removing itself.
	 */
	private static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ensureExecutor();
	}

	private void ensureExecutor() {
		// Creates the pool when it is missing or already shut down.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(5);
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			final DownloadRequest request = (DownloadRequest) intent.getSerializableExtra("param");
			if (null != request) {
				// A pool thread removes a finished task from tasks, so the check and the get hold its lock.
				synchronized (tasks) {
					if (!tasks.containsKey(request.getUrl())) {
						startDownload(request);
					} else {
						tasks.get(request.getUrl()).showNotification = request.isShowNotification();
					}
				}
			} else {
				// An intent without a request only stops the service, and only if nothing is
				// downloading.
				stopIfIdle();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Uses the same "param" key that onStartCommand reads back.
	 */
	public static void start(Context ctx, DownloadRequest req) {
		Intent intent = new Intent(ctx, DownloadService.class);
		intent.putExtra("param", req);
		ctx.startService(intent);
	}

	public void stopIfIdle() {
		if (tasks.isEmpty()) {
			stopSelf();
		}
	}

	private Notification buildStartNotification(Context ctx, String txt) {
		Notification.Builder nb = new Notification.Builder(ctx).setWhen(System.currentTimeMillis())
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher)).setTicker("开始下载")
				.setContentTitle(txt).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0)).setAutoCancel(true);

		return nb.build();
	}

	// notification 显示下载的进度
	private Notification.Builder buildProgressNotification(Context ctx, String txt) {
		Notification.Builder dBuilder = new Notification.Builder(ctx);
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		dBuilder.setContentIntent(contentIntent).setProgress(100, 0, false).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(txt)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		return dBuilder;
	}

	/**
	 * Runs inside the lock taken in onStartCommand. The task is put in the map before it is
	 * queued, so a second request for the URL is treated as a duplicate.
	 */
	private void startDownload(DownloadRequest request) {
		// 初始化通知栏信息
		final Notification.Builder builder = buildProgressNotification(getApplicationContext(), request.getTitle());
		DownloadTask dTask = new DownloadTask(request, builder);
		if (request.isShowNotification()) {
			notificationManager.notify(dTask.notificationId, buildStartNotification(getApplicationContext(), "开始下载"));
		}
		tasks.put(request.getUrl(), dTask);
		// The map and the listener must be set before the runnable is queued, because its finally
		// block uses both.
		dTask.tasks = tasks;
		dTask.listener = new ServiceListener(this,request);
		final DownloadRunnable dRunnable = new DownloadRunnable(getApplicationContext(), dTask);
		executor.execute(dRunnable);
	}


	protected void notifyEvent(String tag,String method, String url) {
		if (tag != null && tag.length() == 0)
			return;

	}

	/**
	 * Called by DownloadRunnable: onProgress with a percentage, then onSuccess or onFailure, then
	 * onFinish in every case; the path argument receives the task's tag.
	 */
	public interface DownloadListener {
		void onProgress(int v);

		void onFinish(String path, String url);

		void onSuccess(String path, String url);

		void onFailure(String path, String url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown still lets queued and running downloads finish; cancel(1) clears only a
		// notification posted with id 1.
		executor.shutdown();
		notificationManager.cancel(1);
	}

}
