/*
 * Handles the three codes DownloadRunnable sends. Code 1 refreshes progress from percent and
 * re-posts itself every 500 ms. Codes 10 and 11 stop that loop, and 10 also calls the success
 * listener and shows a toast.
 */
package com.zalremex.chejia.service.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ProgressHandler extends Handler {
	final DownloadRunnable runnable;

	ProgressHandler(DownloadRunnable downloadRunnable) {
		this.runnable = downloadRunnable;
	}

	// 1: 定时刷新进度; 10: 下载完成; 11: 下载失败
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {

		case 10:
			runnable.handler.removeMessages(1);
			if (runnable.task.successListener != null)
				runnable.task.successListener.onSuccess();
			if (runnable.task.toastMessage != null)
				Toast.makeText(runnable.context, runnable.task.toastMessage,
						Toast.LENGTH_SHORT).show();
			break;
		case 11:
			runnable.handler.removeMessages(1);
			break;
		case 1:
			runnable.updateProgress(runnable.percent);
			runnable.handler.sendEmptyMessageDelayed(1, 500);
			break;
		}
	}
}
