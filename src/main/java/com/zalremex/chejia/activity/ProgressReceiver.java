package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

/**
 * Download broadcasts for {@link ProgressActivity}: progress intents move the bar, the success or
 * error intent closes the screen.
 */
class ProgressReceiver extends BroadcastReceiver {

	final ProgressActivity activity;

	ProgressReceiver(ProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ChatIntents.isTypeUnset(intent)) {
			// Progress of this screen's download only.
			activity.progress = ChatIntents.getProgress(activity.downloadTask.getUrl(), intent);
			activity.currentProgress = activity.progress;
			activity.progressBar.setProgress(activity.progress);
		} else {
			if (!ChatIntents.isSuccess(intent)) {
				activity.showToast("下载失败，请稍后再试");
			}
			activity.finish();
		}
	}
}
