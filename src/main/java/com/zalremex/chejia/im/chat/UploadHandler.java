/*
 * Applies upload results on the uploader's handler thread: progress updates, failure, success, and
 * the end code that frees the uploader for the next queued request. UploadThread posts the end
 * code after the result code, so they arrive in that order.
 */
package com.zalremex.chejia.im.chat;

import android.os.Handler;
import android.os.Message;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.util.AppDbUtils;

class UploadHandler extends Handler {
    final MessageUploader owner;
    UploadHandler(MessageUploader owner) {
        super();
        this.owner = owner;
    }

    // 0: 进度更新, 10: 上传失败, 20: 上传成功, 30: 本次上传结束
    @Override
    public void handleMessage(Message msg) {
        // Reset on every message; only the success code sets it back to true.
        owner.uploadFinished = false;
        if(msg.what==0) {
            // The ratio is truncated to a whole percent, e.g. 0.456 becomes 45.
            int progess = (int)(owner.progressRatio * 100);
            owner.message.setProgress(progess, owner.position);
            owner.progressMap.put(owner.position, progess);
        } else if(msg.what==10) {
            owner.progressMap.remove(owner.position);
            owner.message.state = -2;
            // The failure state -2 is written to the database as well as to the in-memory message.
            AppDbUtils.updateMessageState(owner.message.id, -2);
            owner.message.setFileFail(owner.position);
        } else if(msg.what==20) {
            owner.uploadFinished = true;
            owner.progressMap.remove(owner.position);
            owner.message.state = 1;
            owner.message.setFileSuccess(owner.position);
            IMChatActivity.sendChatMessage(owner.message);
        } else if (msg.what == 30) {
            MessageUploader.uploading = false;
            if(!owner.pending.isEmpty()) {
                MessageUploader.QueuedMessage queued = owner.pending.poll();
                owner.startUpload(queued.message,queued.position);
            }
        }
    }
}
