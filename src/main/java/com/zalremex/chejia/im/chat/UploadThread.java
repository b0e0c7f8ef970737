/*
 * Background thread that runs one upload chosen by message type, then posts code 30 so the handler
 * clears the busy flag; a message of neither type uploads nothing.
 */
package com.zalremex.chejia.im.chat;

class UploadThread extends Thread {
    final MessageUploader owner;

    UploadThread(MessageUploader owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if(owner.message.isImageType())
            owner.uploadImage();
        else if(owner.message.isSoundType())
            owner.uploadVoice();
        owner.handler.sendEmptyMessage(30);
    }
}
