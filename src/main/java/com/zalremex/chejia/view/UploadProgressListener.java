/*
 * Relays upload progress: it stores the percent on the view, logs it, and sends message 0 so
 * UploadHandler redraws the progress on its looper.
 */
package com.zalremex.chejia.view;

import com.zalremex.chejia.net.NetClient;
import com.zalremex.chejia.util.Logger;

class UploadProgressListener implements NetClient.ProgressListener {
    final ImageUploadThread uploadThread;

    UploadProgressListener(ImageUploadThread thread) {
        this.uploadThread = thread;
    }

    public void onProgress(long progress, float percent) {
        uploadThread.imageView.progressFraction = percent;
        Logger.debug("percent:" + percent);
        uploadThread.imageView.handler.sendEmptyMessage(0);
    }
}
