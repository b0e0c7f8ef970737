/*
 * Holds the mutable state of one running download, copied from a DownloadRequest and shared by the
 * service, DownloadRunnable and ProgressHandler.
 */
package com.zalremex.chejia.service.download;

import android.app.Notification;

import com.zalremex.chejia.bean.OnSuccessListener;

import java.util.HashMap;

public class DownloadTask {
	public Notification.Builder builder;
	/**
	 * Shared by the start, progress, success and failure notifications for this URL, so each one
	 * replaces the last.
	 */
	public int notificationId;
	public String title = "*.APK";
	public String filePath;
	public boolean autoOpen = true;
	/**
	 * This field and listener are not set here; startDownload assigns both before the runnable is
	 * queued.
	 */
	public HashMap<String, DownloadTask> tasks;
	public String url;
	public boolean showNotification;
	public DownloadService.DownloadListener listener;
	public OnSuccessListener successListener;
	/**
	 * Holds the request's tag; it is shown as a toast on success and passed back as the tag when
	 * the failure notification retries.
	 */
	public String toastMessage;
	public String tag;

	public DownloadTask(DownloadRequest request, Notification.Builder b) {
		this.url = request.getUrl();
		this.notificationId = NotificationIds.of(request.getUrl());
		this.builder = b;
		this.tag = request.getFileName();
		this.filePath = request.getPath();
		this.autoOpen = request.isAutoOpen();
		this.showNotification = request.isShowNotification();
		this.successListener = request.getListener();
		this.toastMessage = request.getTag();
	}

}
