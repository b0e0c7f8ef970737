/*
 * Progress dialog that keeps its Activity so dismissals can be routed to the UI thread and skipped
 * once the activity finishes. dismissOnUiThread posts a LoadingDialogDismissTask; dismissAfter
 * uses a one-shot Timer whose DismissDelayTask posts a DismissRunnable; both end in the overridden
 * dismiss().
 */
package com.zalremex.chejia.net.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends ProgressDialog {

	Activity activity;
	public LoadingDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	/**
	 * Null or empty text is ignored, so the previous message stays on screen.
	 */
	public void setLoadingMessage(String msg) {
		if (!TextUtils.isEmpty(msg))
			setMessage(msg);
	}
	
	public void dismissOnUiThread() {
		if(!activity.isFinishing())
			activity.runOnUiThread(new LoadingDialogDismissTask(this));
	}
	
	/**
	 * Each call starts its own Timer thread; the finally block cancels it after the single run,
	 * even if posting throws, so the thread does not linger.
	 */
	public void dismissAfter(int mSec) {
		final Timer timer = new Timer();
		final DismissDelayTask task = new DismissDelayTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, mSec);
	}

	@Override
	public void dismiss() {
		// No-op while the activity is null or finishing; the delayed and UI-thread paths above
		// both end here.
		if (activity == null || activity.isFinishing())
			return;
		super.dismiss();
	}
}
