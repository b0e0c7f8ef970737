/*
 * Uploads the view's smallImage on a worker thread and reports back through the view's handler.
 * Message 0 carries progress, 20 means success after shareId and remoteImgUrl are stored, and 10
 * means failure.
 */
package com.zalremex.chejia.view;

import android.os.Bundle;
import android.os.Message;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.FileExtensions;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ImageUploadThread extends Thread {
    final UploadImageView imageView;

    ImageUploadThread(UploadImageView view) {
        this.imageView = view;
    }

    public void run() {
        ArrayList params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", imageView.imageId));

        try {
            // The upload name is "chemi_img" plus the file's extension, sent as form field
            // "userfile" alongside the id pair.
            String response = NetLib.getInstance().chatSendImg(imageView.smallImage,
                    params, new UploadProgressListener(this),
                    "chemi_img" + FileExtensions.getFileExtension(imageView.smallImage),
                    "userfile");
            BaseGsonBean image = new Gson().fromJson(response,
                    new UploadResultType(this).getType());
            // Both fields are written before message 20 is sent, so finishUpload sees them.
            imageView.shareId = ((UploadImage) image.data).share_id;
            imageView.remoteImgUrl = ((UploadImage) image.data).url;
            imageView.handler.sendEmptyMessage(20);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = imageView.handler.obtainMessage(10);
            Bundle bundle = new Bundle();
            bundle.putString("E", e.getMessage());
            msg.setData(bundle);
            imageView.handler.sendMessage(msg);
        }
    }
}
