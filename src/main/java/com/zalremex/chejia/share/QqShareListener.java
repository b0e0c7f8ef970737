/*
 * Handles the outcome of a share started by QqShareTask; only completion acts, showing the
 * result's string form through ToastPopup.showOnUiThread on the task's activity.
 */
package com.zalremex.chejia.share;

import com.zalremex.chejia.view.ToastPopup;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
	final QqShareTask qqShareTask;

	QqShareListener(QqShareTask qqShareTask) {
		this.qqShareTask = qqShareTask;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object o) {
		ToastPopup.showOnUiThread(qqShareTask.activity, "onComplete: " + o.toString());
	}

	@Override
	public void onError(UiError e) {
	}
}
