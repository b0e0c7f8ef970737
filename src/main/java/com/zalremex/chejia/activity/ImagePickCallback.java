/*
 * After an image is picked in IMChatActivity, reads its pixel size and sends it as a local image
 * message with its thumbnail.
 */
package com.zalremex.chejia.activity;

import android.graphics.BitmapFactory;

import com.zalremex.chejia.util.PhotoPicker;

/**
 * 选图回调
 */
class ImagePickCallback implements PhotoPicker.ImageResultListener {

    final IMChatActivity activity;

    ImagePickCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageResult(String imagePath, String thumbnailPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds fills only outWidth and outHeight and loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        activity.sendLocalImage("file://" + imagePath + "|" + width + "|" + height, thumbnailPath);
    }
}
