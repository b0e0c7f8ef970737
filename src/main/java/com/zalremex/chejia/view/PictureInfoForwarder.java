/*
 * Passes each picked photo's full path and thumbnail path from PhotoPicker straight to
 * AddPictureLayout.addImage.
 */
package com.zalremex.chejia.view;

import com.zalremex.chejia.util.PhotoPicker;

class PictureInfoForwarder implements PhotoPicker.ImageResultListener {
    final AddPictureLayout layout;
    PictureInfoForwarder(AddPictureLayout layout) {
        this.layout = layout;
    }

    public void onImageResult(String imagePath, String thumbnailPath) {
        layout.addImage(imagePath, thumbnailPath);
    }
}
