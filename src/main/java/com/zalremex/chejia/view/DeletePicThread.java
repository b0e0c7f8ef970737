package com.zalremex.chejia.view;

import com.zalremex.chejia.net.NetLib;

import java.io.IOException;

import org.apache.http.HttpException;

class DeletePicThread extends Thread {
    final UploadImageView imageView;

    DeletePicThread(UploadImageView view) {
        this.imageView = view;
    }

    /**
     * Deletes off the UI thread. Nothing is sent while shareId (the share_id stored after
     * upload) is null, and network errors are only logged.
     */
    public void run() {
        try {
            if (imageView.shareId != null) {
                NetLib.getInstance().deletePic(imageView.shareId, imageView.imageId);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
