/*
 * Carries the Tencent instance, activity and prepared Bundle from QqShare.shareToQq onto its
 * worker thread and calls shareToQzone with a QqShareListener tied back to this task.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

final class QqShareTask implements Runnable {
	final Tencent mTencent;
	final Activity activity;
	final Bundle params;

	QqShareTask(Tencent mTencent, Activity activity, Bundle params) {
		this.mTencent = mTencent;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		mTencent.shareToQzone( activity, params, new QqShareListener(QqShareTask.this));
	}
}
