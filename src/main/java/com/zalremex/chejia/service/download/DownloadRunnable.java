/*
 * Downloads one URL to a file on an executor thread. It reports progress to the task's listener
 * and its notification, then posts a success or failure notification and can launch the package
 * installer. The worker thread only updates percent. ProgressHandler, created on the thread that
 * built this object, reads percent every 500 ms while message 1 keeps re-posting itself, which
 * limits how often the notification is updated. Messages 10 and 11 end that loop. Whatever the
 * outcome, the finally block closes the streams, removes the URL from the shared task map and
 * calls onFinish.
 */
package com.zalremex.chejia.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zalremex.chechong.R;
import com.zalremex.chejia.net.codec.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable {

	/**
	 * Starts at -1 so the first updateProgress(0) counts as a change and posts the notification.
	 */
	private int lastPercent = -1;
	private File outputFile;
	private NotificationManager notificationManager;
	DownloadTask task;
	/**
	 * Written by the worker thread and read by the handler's periodic refresh.
	 */
	int percent = 0;
	private String statusText = "准备下载";
	/**
	 * Content length from the server, which is -1 when unknown; percent then stays 0 until
	 * updateProgress(100).
	 */
	private int totalBytes;
	private long downloadedBytes;
	Handler handler = new ProgressHandler(this);
	Context context;

	public DownloadRunnable(Context c, DownloadTask tk) {
		notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		task = tk;
		context = c;
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fos = null;
		updateProgress(0);
		try {
			URL url = new URL(task.url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.connect();
			is = connection.getInputStream();
			String urlPath = connection.getURL().getPath();
			statusText = urlPath.substring(urlPath.lastIndexOf('/') + 1);
			outputFile = createOutputFile();

			fos = new FileOutputStream(outputFile);

			totalBytes = connection.getContentLength();
			byte[] buffer = new byte[1024];

			int len = 0;
			downloadedBytes = 0;
			// Starts the 500 ms refresh loop before the copy begins.
			handler.sendEmptyMessage(1);
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				downloadedBytes += len;
				if (totalBytes > 0) {
					// Example: 524288 of 2097152 bytes gives 52428800 / 2097152 = 25; the long
					// multiply keeps downloadedBytes * 100 from overflowing.
					percent = (int) ((downloadedBytes * 100) / totalBytes);
				}
			}

			// Drops pending refreshes before the final 100 is posted; message 10 removes message 1
			// again in case a tick that was already running re-posted it.
			handler.removeMessages(1);
			updateProgress(100);

			if (task.listener != null) {
				task.listener.onSuccess(task.tag, task.url);
			}
			handler.sendEmptyMessage(10);
			// Uses the same id as the progress bar, so this notification replaces it.
			notificationManager.notify(task.notificationId, buildSuccessNotification(context));
			if (task.autoOpen) {
				startInstall(context);
			}

		} catch (Exception e) {
			handler.removeMessages(1);
			handler.sendEmptyMessage(11);
			if (task.listener != null) {
				task.listener.onFailure(task.tag, task.url);
			}
			e.printStackTrace();
			notificationManager.notify(task.notificationId, buildFailureNotification(context));
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Locked because the service checks and inserts into this map under the same lock;
			// once the URL is removed, a new request for it starts a fresh download.
			synchronized (task.tasks) {
				task.tasks.remove(task.url);
			}
			// Called after the removal so the service's idle check no longer counts this task.
			if (task.listener != null) {
				task.listener.onFinish(task.tag, task.url);
			}
		}
	}

	private void startInstall(Context cx) {
		Intent it = new Intent();
		setInstallIntent(it);
		cx.startActivity(it);
	}

	private File createOutputFile() throws IOException {
		File f = null;

		// An explicit path is used as given. Otherwise the file goes in the download folder, named
		// by the hash of the URL's last segment, so the same name maps to the same file, which
		// FileOutputStream then overwrites.
		if (!TextUtils.isEmpty(task.filePath)) {
			f = new File(task.filePath);
		} else {
			File folder = DownloadFolder.get(context);
			String outputFileName = HashUtil.hash(task.url.substring(task.url
					.lastIndexOf("/") + 1));
			f = new File(folder, outputFileName);
			if (!f.exists()) {
				f.createNewFile();
			}
			outputFile = f;
		}
		return f;
	}

	void updateProgress(int progress) {
		if (task.listener != null) {
			task.listener.onProgress(progress);
		}

		// The listener gets every call, but the notification is only re-posted when the percentage
		// changed.
		if (progress != lastPercent && task.showNotification) {
			task.builder.setProgress(100, progress, false).setContentText(
					"(" + formatSize((int) downloadedBytes) + "/"
							+ formatSize(totalBytes) + "M)");
			notificationManager.notify(task.notificationId, task.builder.build());
			lastPercent = progress;
		}
	}

	private String formatSize(int value) {
		// Converts bytes to megabytes, truncated to two decimals: 1572864 gives 1.5 -> 150 ->
		// "1.5", and 1000000 gives 0.9536 -> 95 -> "0.95".
		double size = value / (1024 * 1024.00D);
		return "" + (int) (size * 100D) / 100F;
	}

	private Notification buildSuccessNotification(Context ctx) {
		Notification.Builder nb = new Notification.Builder(ctx).setSmallIcon(
				android.R.drawable.stat_sys_download_done).setTicker("下载完成")
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentText("下载完成").setContentTitle("车虫助手")
				.setContentIntent(
						PendingIntent.getActivity(ctx, 0, new Intent(), 0))
				.setLargeIcon(
						BitmapFactory.decodeResource(ctx.getResources(),
								R.drawable.ic_launcher));
		return nb.build();
	}

	private void setInstallIntent(Intent it) {
		it.setAction(Intent.ACTION_VIEW);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(Uri.fromFile(outputFile),
				"application/vnd.android.package-archive");
	}

	private Notification buildFailureNotification(Context ctx) {
		Notification.Builder nb = new Notification.Builder(ctx)
				.setSmallIcon(android.R.drawable.stat_notify_error)
				.setTicker("下载失败").setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentText("下载失败,请重新下载")
				.setContentTitle("车虫");
		// The request is rebuilt from the task's fields, with toastMessage going back in as the
		// tag. The notification id is used as the request code and FLAG_UPDATE_CURRENT is set, so
		// each URL has one pending intent that carries the latest extras.
		Intent it = new Intent();
		it.setClass(ctx, DownloadService.class);
		// Tapping the notification hands the same download to the service again.
		it.putExtra("param", new DownloadRequest().setUrl(task.url).setTitle(task.title).setPath(task.filePath)
				.withAutoOpen(task.autoOpen).withShowNotification(task.showNotification)
				.withListener(task.successListener).setTag(task.toastMessage));
		nb.setContentIntent(PendingIntent.getService(ctx, task.notificationId, it,
				PendingIntent.FLAG_UPDATE_CURRENT))
				.setLargeIcon(
						BitmapFactory.decodeResource(ctx.getResources(),
								R.drawable.ic_launcher));
		return nb.build();
	}

}
