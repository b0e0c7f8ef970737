package com.zalremex.chejia.view;

import android.view.View;

/**
 * A tap on an added picture goes to the layout's item-click listener with the picture's file URL.
 */
class ImageClickListener implements View.OnClickListener {
    final AddPictureLayout layout;
    final UploadImageView imageView;

    ImageClickListener(AddPictureLayout layout, UploadImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (layout.itemClickListener != null) {
            layout.itemClickListener.onItemClick(imageView, "file://" + imageView.imagePath);
        }
    }
}
