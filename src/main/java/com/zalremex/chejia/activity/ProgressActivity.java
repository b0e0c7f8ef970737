/*
 * Shows progress while DownloadService runs a DownloadRequest passed in the "_EXTRA" extra. A
 * local broadcast receiver on the chat progress filter is registered in initViews and unregistered
 * in onDestroy. Leaving with back submits the same request again with notifications enabled, so
 * the download is left to the service rather than to this screen.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.service.download.DownloadService;
import com.zalremex.chejia.view.SeekBar;

import java.io.Serializable;

/**
 * 进度条
 */
public class ProgressActivity extends BaseActivity {
	SeekBar progressBar; // 进度条
	protected int progress;
	int currentProgress = 0;
	BroadcastReceiver downloadReceiver = new ProgressReceiver(this);
	Handler progressHandler = new ProgressHandler(this);
	private TextView loadingText;
	TextView loadingLabel;
	DownloadRequest downloadTask;
	private int taskType;

	@Override
	public void initViews() {
		setContentView(R.layout.progress);
		LocalBroadcastManager.getInstance(self).registerReceiver(
				downloadReceiver, ChatIntents.progressFilter());
	}
	
	@Override
	public void onIntentLoaded(Intent intent){
		taskType = intent.getIntExtra("_TYPE", 0);
		Serializable object = intent.getSerializableExtra("_EXTRA");
		// An extra of any other type leaves downloadTask null, yet initListeners, loadData and
		// onBackPressed all dereference it.
		if (object != null && object instanceof DownloadRequest){
			downloadTask = (DownloadRequest) object;
		}
	}

	@Override
	public void initListeners() {
		progressBar = (SeekBar) findViewById(R.id.progress);
		// Disabled so the user cannot drag the bar; it only displays progress.
		progressBar.setEnabled(false);

		loadingText = (TextView) findViewById(R.id.text);
		if (!TextUtils.isEmpty(downloadTask.getMessage())) {
			loadingText.setText(downloadTask.getMessage());
			// Message 0 is sent only when the request carries a message; onDestroy removes it if
			// it is still pending.
			progressHandler.sendEmptyMessage(0);
		}
		loadingLabel = (TextView) findViewById(R.id.text_loading);
	}

	@Override
	public void loadData() {
		DownloadService.start(activity, downloadTask);
	}

	@Override
	public void onBackPressed() {
		// Back does not cancel the download: the request goes to the service again, this time with
		// the notification flag set, before the screen closes.
		downloadTask.withShowNotification(true);
		DownloadService.start(activity, downloadTask);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pending message 0 is dropped before the receiver is unregistered, so the handler does
		// not act on a destroyed screen.
		progressHandler.removeMessages(0);
		LocalBroadcastManager.getInstance(self).unregisterReceiver(
				downloadReceiver);
		super.onDestroy();
	}

	@Override
	public void onViewClicked(int viewId) {
	}
}
