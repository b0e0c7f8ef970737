/*
 * Opens TouchGalleryActivity for a tapped picture after storing the tapped view in uploadImage.
 * Unlike the car source variant, it never sends a failure extra.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.UploadImageView;

/**
 * Picture listener on {@link SellShareActivity}'s picture-adding layout view.
 */
class SellSharePictureListener implements AddPictureLayout.ItemClickListener {

    final SellShareActivity activity;

    SellSharePictureListener(SellShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(UploadImageView view, String url) {
        activity.uploadImage = view;
        Intent intent = new Intent(activity.self, TouchGalleryActivity.class);
        intent.putExtra("URL", url);
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
