/*
 * Turns a download's callbacks into local broadcasts built by ChatIntents and, when the download
 * ends, asks the service to stop if no downloads remain.
 */
package com.zalremex.chejia.service.download;

import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

class ServiceListener implements DownloadService.DownloadListener {
	final DownloadRequest request;
	final DownloadService service;


	ServiceListener(DownloadService service, DownloadRequest request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void onFinish(String path, String url) {
		service.stopIfIdle();
	}

	@Override
	public void onSuccess(String path, String url) {
		service.notifyEvent(path, "download", url);
		final Intent intent = ChatIntents.progressSuccessIntent();
		android.support.v4.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
	}

	@Override
	public void onFailure(String path, String url) {
		final Intent intent = ChatIntents.progressErrorIntent();
		android.support.v4.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
	}


	@Override
	public void onProgress(int v) {
		// Runs on every progress call, including each 500 ms tick, and carries the request's URL
		// so receivers can tell concurrent downloads apart.
		android.support.v4.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(ChatIntents.progressIntent(request.getUrl(), v));
	}

}
