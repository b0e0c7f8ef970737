/*
 * Opens a tapped picture from JobSourceReleaseActivity in TouchGalleryActivity for a result, and
 * first records the tapped view on the activity.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.UploadImageView;

class PictureClickListener implements AddPictureLayout.ItemClickListener {

    final JobSourceReleaseActivity activity;

    PictureClickListener(JobSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(UploadImageView view, String path) {
        activity.uploadImage = view;
        Intent intent = new Intent(activity.self, TouchGalleryActivity.class);
        intent.putExtra("URL", path);
        // The f extra is added only for an image whose upload has failed.
        if (!view.isNotFailed()) {
            intent.putExtra("f", true);
        }
        // The result comes back under pickRequestCode, and uploadImage still points at this view.
        activity.startActivityForResult(intent, activity.pickRequestCode);
    }
}
