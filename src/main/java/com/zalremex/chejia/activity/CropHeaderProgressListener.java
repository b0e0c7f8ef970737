/*
 * Receives upload progress for the header upload task but ignores it; onProgress has no body, so
 * no progress is shown.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.net.NetClient;

class CropHeaderProgressListener implements NetClient.ProgressListener {
	final CropHeaderActivity.UploadHeaderTask task;

	CropHeaderProgressListener(CropHeaderActivity.UploadHeaderTask task) {
		this.task = task;
	}

	public void onProgress(long hasWrittenLen, float totalLen) {
	}
}
