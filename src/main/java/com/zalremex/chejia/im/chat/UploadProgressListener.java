/*
 * Forwards network upload progress: stores the latest ratio in the uploader and posts code 0, so
 * the handler shows whatever ratio is current when it runs.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.net.NetClient;

class UploadProgressListener implements NetClient.ProgressListener {
    final MessageUploader owner;

    UploadProgressListener(MessageUploader owner) {
        this.owner = owner;
    }
    
    @Override
    public void onProgress(long total, float ratio) {
        owner.progressRatio = ratio;
        owner.handler.sendEmptyMessage(0);
    }
}
