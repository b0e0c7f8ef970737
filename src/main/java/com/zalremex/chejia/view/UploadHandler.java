/*
 * Handles upload events on the looper it was created on. Each message first clears completed and
 * failed; then 0 refreshes progress, 10 reports a failure and 20 finishes the upload.
 */
package com.zalremex.chejia.view;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {
    final UploadImageView imageView;

    UploadHandler(UploadImageView view) {
        this.imageView = view;
    }

    public void handleMessage(Message msg) {
        imageView.completed = false;
        imageView.failed = false;
        if (msg.what == 0) {
            imageView.updateProgress(imageView.progressFraction);
        } else if (msg.what == 10) {
            imageView.onUploadFailed();
        } else if (msg.what == 20) {
            imageView.finishUpload();
        }
    }
}
