package com.zalremex.chejia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 steps {@link ProgressActivity}'s bar toward the received progress and animates the
 * loading dots, then comes back.
 */
class ProgressHandler extends Handler {

	final ProgressActivity activity;
	private int dots;

	ProgressHandler(ProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (activity.currentProgress < activity.progress) {
				activity.currentProgress++;
				activity.progressBar.setProgress(activity.currentProgress);
			}
			if (activity.loadingLabel != null) {
				dots = (dots + 1) % 4;
				activity.loadingLabel.setText("....".substring(0, dots));
			}
			sendEmptyMessageDelayed(0, 300);
		}
	}
}
