/*
 * Opens TouchGalleryActivity for a tapped picture. Before that it stores the tapped view in
 * uploadView, and it starts the gallery for a result with the activity's requestCode.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.UploadImageView;

/**
 * Picture listener on {@link CarSourceReleaseActivity}'s picture-adding layout view.
 */
class CarSourcePictureListener implements AddPictureLayout.ItemClickListener {

    final CarSourceReleaseActivity activity;

    CarSourcePictureListener(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(UploadImageView view, String url) {
        activity.uploadView = view;
        Intent intent = new Intent(activity.self, TouchGalleryActivity.class);
        intent.putExtra("URL", url);
        // The "f" extra is added only when the view reports a failed upload; otherwise the gallery
        // gets just the URL.
        if (!view.isNotFailed()) {
            intent.putExtra("f", true);
        }
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
